/*
 * Lets the user start a song search in three ways: typing a keyword and tapping the search view,
 * tapping one of four keyword text views, or picking a row from a list built from keywords. Each
 * of these opens RankActivity with a Bundle under "data" holding the search text, item 103 and
 * type "2". Before launching, the keyboard is hidden through HideSoft and the input field is
 * cleared. onCreate must run first, because the click handlers read the views it binds.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One instance serves as both listeners: onClick for the search view and the four keyword views,
 * onItemClick for the list rows.
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView search_search;
	private EditText et_search;
	private TextView search_k1;
	private TextView search_k2;
	private TextView search_k3;
	private TextView search_k4;
	/**
	 * The list adapter is built from this array, and onItemClick indexes it by row position, so
	 * row order and array order are the same.
	 */
	public static final String[] keywords = new String[] { "咪咕音乐台", "新歌首发",
			"影视精品", "天上西藏" };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search2);
		et_search = (EditText) findViewById(R.id.et_search);
		search_k1 = (TextView) findViewById(R.id.search_k1);
		search_k2 = (TextView) findViewById(R.id.search_k2);
		search_k3 = (TextView) findViewById(R.id.search_k3);
		search_k4 = (TextView) findViewById(R.id.search_k4);
		search_search = (TextView) findViewById(R.id.search);
		search_search.setOnClickListener(this);
		// Each string is shown in the R.id.text view of one simple_item row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SearchActivity.this, R.layout.simple_item, R.id.text, keywords);
		ListView mListView = (ListView) findViewById(R.id.mlist);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		search_k1.setOnClickListener(this);
		search_k2.setOnClickListener(this);
		search_k3.setOnClickListener(this);
		search_k4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This intent and bundle are used only by the four keyword cases; the typed-search case
		// builds its own pair, and the default case uses neither.
		Intent intent = new Intent(SearchActivity.this, RankActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.search:
			String text = et_search.getText().toString();
			// Only an exactly empty string is rejected; a value such as " " passes and is sent as
			// the search text.
			if (text.equals("")) {
				Toast.makeText(SearchActivity.this, "请输入搜索关键字",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(SearchActivity.this,
						RankActivity.class);
				Bundle bundle2 = new Bundle();
				// The same three keys and values are set in all five launch paths of this file, so
				// any change to them must be made in each.
				bundle2.putString("text", text);
				bundle2.putInt("item", 103);
				bundle2.putString("type", "2");
				intent2.putExtra("data", bundle2);
				HideSoft();
				et_search.setText("");
				startActivity(intent2);
			}
			break;
		case R.id.search_k1:
			// The keyword cases send whatever text the view currently shows, not an entry of
			// keywords.
			bundle.putString("text", search_k1.getText().toString());
			bundle.putInt("item", 103);
			bundle.putString("type", "2");
			intent.putExtra("data", bundle);
			HideSoft();
			et_search.setText("");
			startActivity(intent);
			break;
		case R.id.search_k2:
			bundle.putString("text", search_k2.getText().toString());
			bundle.putInt("item", 103);
			bundle.putString("type", "2");
			intent.putExtra("data", bundle);
			HideSoft();
			et_search.setText("");
			startActivity(intent);
			break;
		case R.id.search_k3:
			bundle.putString("text", search_k3.getText().toString());
			bundle.putInt("item", 103);
			bundle.putString("type", "2");
			intent.putExtra("data", bundle);
			HideSoft();
			et_search.setText("");
			startActivity(intent);
			break;
		case R.id.search_k4:
			bundle.putString("text", search_k4.getText().toString());
			bundle.putInt("item", 103);
			bundle.putString("type", "2");
			intent.putExtra("data", bundle);
			HideSoft();
			et_search.setText("");
			startActivity(intent);
			break;
		default:
			// This branch starts no search; it only logs the tapped view's text, and it needs the
			// view to be a TextView for the cast.
			String keyword = ((TextView) v).getText().toString();
			Log.e("Search", keyword);
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * Uses the search field's window token, so it hides the keyboard whichever view was tapped; it
	 * needs et_search bound by onCreate.
	 */
	private void HideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard of the search field, and leaves a closed one closed. HIDE_NOT_ALWAYS
		// keeps a keyboard the user opened explicitly on screen.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SearchActivity.this, RankActivity.class);
		Bundle bundle = new Bundle();
		// The tapped row's position selects the same entry of keywords that the adapter showed in
		// that row.
		bundle.putString("text", keywords[position]);
		bundle.putInt("item", 103);
		bundle.putString("type", "2");
		intent.putExtra("data", bundle);
		HideSoft();
		et_search.setText("");
		startActivity(intent);
	}
}
