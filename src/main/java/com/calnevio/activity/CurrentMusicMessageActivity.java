/*
 * Shows the current playlist in a list, taking its rows from the static MusicPlayActivity.maps
 * list, with a button that closes the screen.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calnevio.MusicPlayActivity;
import com.calnevio.R;
import com.calnevio.adapter.MusicManagerAdapter;

import java.util.ArrayList;
import java.util.Map;

//当前歌曲列表
public class CurrentMusicMessageActivity extends Activity {

	private ListView music_listview;
	private MusicManagerAdapter adapter;
	private Button close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicmanager);

		music_listview = (ListView) findViewById(R.id.music_listview);
		close = (Button) findViewById(R.id.close);

		adapter = new MusicManagerAdapter(this);
		// The list is read once in onCreate and nothing here refreshes the adapter, so the rows
		// reflect whatever the shared list held when the screen opened.
		ArrayList<Map<String, String>> musicList = MusicPlayActivity.maps;
		adapter.setList(musicList);
		music_listview.setAdapter(adapter);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing just finishes this activity and returns to the screen below it.
				finish();
			}
		});

	}

}
