/*
 * Pairs a MusicBean with a playing flag; both fields are set through either constructor or the
 * setters with no checks, so a null song is accepted and the flag defaults to false.
 */
package com.calnevio.bean;

public class MusicAndStateBean {
    private MusicBean musicBean;
    private boolean isPlaying;
    
    public MusicAndStateBean() {}

    public MusicAndStateBean(MusicBean musicBean, boolean isPlaying) {
        super();
        this.musicBean = musicBean;
        this.isPlaying = isPlaying;
    }
    public MusicBean getMusicBean() {
        return musicBean;
    }
    public void setMusicBean(MusicBean musicBean) {
        this.musicBean = musicBean;
    }
    public boolean isPlaying() {
        return isPlaying;
    }
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
    
    
}
