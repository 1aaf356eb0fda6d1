/*
 * Holds one music chart: its id, display name, play-count text, its list of songs, and a
 * background image both as a URL and as raw bytes. Since ArrayList and MusicBean are both
 * serializable, a whole chart together with its songs can be serialized in one piece.
 * MusicRankAdapter reads the name, count, id and the first songs of the list.
 */
package com.calnevio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicRankBean implements Serializable {
    private String rankId;
    private String rankName;
    private String rankPlayNumber;
    /**
     * Stored and returned by reference, so edits to the list a caller holds change this chart;
     * null and empty are both allowed, and MusicRankAdapter shows no songs for either.
     */
    private ArrayList<MusicBean> musicBeanList;
    private String backgroundImageUrl;
    /**
     * Image bytes are kept inline and, like the list, the same array is stored and returned
     * without copying.
     */
    private byte[] backgroundImage;
    
    /**
     * Leaves every field null until the setters are called.
     */
    public MusicRankBean() {}

    public MusicRankBean(String rankId, String rankName, String rankPlayNumber, ArrayList<MusicBean> musicBeanList, String backgroundImageUrl, byte[] backgroundImage) {
        super();
        this.rankId = rankId;
        this.rankName = rankName;
        this.rankPlayNumber = rankPlayNumber;
        this.musicBeanList = musicBeanList;
        this.backgroundImageUrl = backgroundImageUrl;
        this.backgroundImage = backgroundImage;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getRankPlayNumber() {
        return rankPlayNumber;
    }

    public void setRankPlayNumber(String rankPlayNumber) {
        this.rankPlayNumber = rankPlayNumber;
    }

    public ArrayList<MusicBean> getMusicBeanList() {
        return musicBeanList;
    }

    public void setMusicBeanList(ArrayList<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public byte[] getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(byte[] backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
    
}
