/*
 * Holds one song's data as plain fields with a getter and setter for each. The song's id, names,
 * URLs, counts, price and dates are all kept as text, the total time as an int, and the cover
 * image as raw bytes. Because every field type can be serialized, the whole bean, image bytes
 * included, can be written with Java serialization, such as when it is placed in an Intent or
 * Bundle.
 */
package com.calnevio.bean;

import java.io.Serializable;
import java.util.Arrays;

public class MusicBean implements Serializable {
    private String musicId;
    private String musicName;
    private String singerName;
    private int totalTime;
    private String linstenUrl;
    private String ringListenUrl;
    private String songListenUrl;
    private String imageUrl;
    private byte[] imageBitmapBytes;
    /**
     * Download count, listen count and price are Strings, so nothing here parses them and any text
     * is accepted.
     */
    private String downloadNumber;
    private String stopDate;
    private String price;
    private String listenNumber;
    private String lrcUrl;
    private String totalMusicDownloadUrl;
    private String ringDownloadUrl;
    private String monthId;
    
    /**
     * Leaves every reference field null and totalTime at 0 until the setters are called.
     */
    public MusicBean() {}
    
    /**
     * Assigns all seventeen arguments in field order with no validation; fifteen of them are
     * Strings, so two swapped String arguments still compile without complaint.
     */
    public MusicBean(String musicId, String musicName, String singerName, int totalTime, String linstenUrl, String ringListenUrl, String songListenUrl, String imageUrl, byte[] imageBitmapBytes, String downloadNumber, String stopDate, String price, String listenNumber, String lrcUrl, String totalMusicDownloadUrl, String ringDownloadUrl, String monthId) {
        super();
        this.musicId = musicId;
        this.musicName = musicName;
        this.singerName = singerName;
        this.totalTime = totalTime;
        this.linstenUrl = linstenUrl;
        this.ringListenUrl = ringListenUrl;
        this.songListenUrl = songListenUrl;
        this.imageUrl = imageUrl;
        // Keeps the caller's array reference, so later changes to that array show through this
        // bean.
        this.imageBitmapBytes = imageBitmapBytes;
        this.downloadNumber = downloadNumber;
        this.stopDate = stopDate;
        this.price = price;
        this.listenNumber = listenNumber;
        this.lrcUrl = lrcUrl;
        this.totalMusicDownloadUrl = totalMusicDownloadUrl;
        this.ringDownloadUrl = ringDownloadUrl;
        this.monthId = monthId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getLinstenUrl() {
        return linstenUrl;
    }

    public void setLinstenUrl(String linstenUrl) {
        this.linstenUrl = linstenUrl;
    }

    public String getRingListenUrl() {
        return ringListenUrl;
    }

    public void setRingListenUrl(String ringListenUrl) {
        this.ringListenUrl = ringListenUrl;
    }

    public String getSongListenUrl() {
        return songListenUrl;
    }

    public void setSongListenUrl(String songListenUrl) {
        this.songListenUrl = songListenUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getImageBitmapBytes() {
        // Returns the stored array itself, so writing into it changes the bean's image data.
        return imageBitmapBytes;
    }

    public void setImageBitmapBytes(byte[] imageBitmapBytes) {
        this.imageBitmapBytes = imageBitmapBytes;
    }

    public String getDownloadNumber() {
        return downloadNumber;
    }

    public void setDownloadNumber(String downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public String getStopDate() {
        return stopDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getListenNumber() {
        return listenNumber;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getTotalMusicDownloadUrl() {
        return totalMusicDownloadUrl;
    }

    public void setTotalMusicDownloadUrl(String totalMusicDownloadUrl) {
        this.totalMusicDownloadUrl = totalMusicDownloadUrl;
    }

    public String getRingDownloadUrl() {
        return ringDownloadUrl;
    }

    public void setRingDownloadUrl(String ringDownloadUrl) {
        this.ringDownloadUrl = ringDownloadUrl;
    }

    public String getMonthId() {
        return monthId;
    }

    public void setMonthId(String monthId) {
        this.monthId = monthId;
    }

    /**
     * Overrides Object.toString; Arrays.toString prints every byte, so {1, 2} shows as "[1, 2]", a
     * null array shows as "null", and a full image makes the string very long.
     */
    public String toString() {
        return "MusicBean [musicId=" + musicId + ", musicName=" + musicName + ", singerName=" + singerName + ", totalTime=" + totalTime + ", linstenUrl=" + linstenUrl + ", ringListenUrl=" + ringListenUrl + ", songListenUrl=" + songListenUrl + ", imageUrl=" + imageUrl + ", imageBitmapBytes=" + Arrays.toString(imageBitmapBytes) + ", downloadNumber=" + downloadNumber + ", stopDate=" + stopDate + ", price=" + price + ", listenNumber=" + listenNumber + ", lrcUrl=" + lrcUrl + ", totalMusicDownloadUrl=" + totalMusicDownloadUrl + ", ringDownloadUrl=" + ringDownloadUrl + ", monthId=" + monthId + "]";
    }
    
}
