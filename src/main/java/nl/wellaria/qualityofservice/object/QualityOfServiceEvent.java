/*
 * Holds one quality-of-service report for a play session and maps it to compact JSON through Gson.
 * Each field is written under the short key given by its @SerializedName. Only playbackStartDelay
 * has an accessor; Gson reads and writes the private fields directly by reflection. The two nested
 * enums are serialized as their annotated strings rather than their constant names.
 */
package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.tvapi.DeviceInfo2;
import qos.EventTags;

public class QualityOfServiceEvent {

    @SerializedName("sst")
    private long sessionStartTime;

    @SerializedName("psid")
    private String playSessionId;

    @SerializedName("seq")
    private int sequenceNumber;

    @SerializedName("ds")
    private String deviceSource;

    @SerializedName("url")
    private String streamUrl;

    @SerializedName("br")
    private long bitrate;

    @SerializedName("st")
    private long startTime;

    @SerializedName("ai")
    private String assetId;

    @SerializedName("at")
    private PlaybackType assetType;

    @SerializedName("vt")
    private int viewType;

    @SerializedName("com")
    private String componentName;

    @SerializedName("bn")
    private String brandName;

    @SerializedName("ri")
    private String resourceId;

    @SerializedName("di")
    private DeviceInfo2 deviceId;

    @SerializedName("ct")
    private ConnectionType2 connectionType;

    @SerializedName("df")
    private int droppedFrames;

    @SerializedName("rbt")
    private long rebufferTime;

    @SerializedName("rbr")
    private int rebufferCount;

    @SerializedName("erc")
    private int errorCount;

    @SerializedName("psd")
    private long playbackStartDelay;

    @SerializedName("tags")
    private EventTags tags;

    /**
     * Starts as an empty list, so a new event serializes "evs" as [] instead of leaving it out,
     * since Gson drops null fields by default. Gson writes Object elements by their runtime type
     * but reads them back as generic maps, lists, strings or doubles.
     */
    @SerializedName("evs")
    private ArrayList<Object> events = new ArrayList<>();

    public long getPlaybackStartDelay() {
        return playbackStartDelay;
    }

    /**
     * Gson writes MOBILE as "Cell" and reads "Cell" back as MOBILE; a string that matches no
     * annotation deserializes to null.
     */
    public enum ConnectionType2 {
        @SerializedName("WiFi")
        WIFI,

        @SerializedName("Cell")
        MOBILE,

        @SerializedName("Ethernet")
        ETHERNET
    }

    /**
     * Serialized as one-letter codes: for example, REPLAY becomes "r" and RESTART becomes "q", and
     * Gson maps those letters back to the constants when reading.
     */
    public enum PlaybackType {
        /**
         * Video on demand
         */
        @SerializedName("m")
        VOD,

        @SerializedName("r")
        REPLAY,

        @SerializedName("v")
        PVR,

        @SerializedName("s")
        CHANNEL,

        @SerializedName("q")
        RESTART
    }
}
