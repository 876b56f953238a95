/*
 * Holds one statistics record as a mutable bean in which each field has a getter and a setter, and
 * every setter returns the same instance so a record can be built in one chained expression.
 * clear() puts all seventeen fields back to an empty string or zero and also returns the instance,
 * so one object can be reset and refilled rather than recreated. toString() renders every field
 * for logging.
 */
package com.norbetro.android.ykbaselib.statistics;

/**
 * @description 统计上报数据的模型
 */
public class YKStatsData {
    /**
     * 模块
     */
    private String module;

    /**
     * 动作
     */
    private String activityType;

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 临时用户ID
     */
    private String tempUid;

    /**
     * Stored as a plain long with no unit conversion here; it is 0 both on a new instance and
     * after clear().
     */
    private long occurrenceTime;

    /**
     * Float coordinate, so a value keeps only about seven significant digits; 0 is both what a new
     * instance holds and what clear() writes, so a stored 0 looks the same as a value never set.
     */
    private float longitude;

    /**
     * Same float storage and zero default as longitude; the two are set independently and nothing
     * here checks their range.
     */
    private float latitude;

    private String ipAddress;

    /**
     * 版本
     */
    private String appVersion;
    /**
     * 包的名称
     */
    private String packageName;

    private String deviceId;

    private String model;

    /**
     * Separate from appVersion: setVersion writes only this field, and the two appear as distinct
     * entries in toString().
     */
    private String version;

    private String platform;

    private String netType;

    /**
     * Android IMEI, iOS IDFA
     */
    private String idfa_iMEI;

    private String channel;

    public String getModule() {
        return module;
    }

    /**
     * Returns this rather than void so calls chain; for example, new
     * YKStatsData().setModule(m).setActivityType(a) yields one record with both fields filled and
     * every other field still at its default.
     */
    public YKStatsData setModule(String module) {
        this.module = module;
        return this;
    }

    public String getActivityType() {
        return activityType;
    }

    public YKStatsData setActivityType(String activityType) {
        this.activityType = activityType;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public YKStatsData setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getTempUid() {
        return tempUid;
    }

    public YKStatsData setTempUid(String tempUid) {
        this.tempUid = tempUid;
        return this;
    }

    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public YKStatsData setOccurrenceTime(long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
        return this;
    }

    public float getLongitude() {
        return longitude;
    }

    public YKStatsData setLongitude(float longitude) {
        this.longitude = longitude;
        return this;
    }

    public float getLatitude() {
        return latitude;
    }

    public YKStatsData setLatitude(float latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public YKStatsData setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public YKStatsData setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public YKStatsData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public YKStatsData setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getModel() {
        return model;
    }

    public YKStatsData setModel(String model) {
        this.model = model;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public YKStatsData setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public YKStatsData setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getNetType() {
        return netType;
    }

    public YKStatsData setNetType(String netType) {
        this.netType = netType;
        return this;
    }

    public String getIdfa_iMEI() {
        return idfa_iMEI;
    }

    public YKStatsData setIdfa_iMEI(String idfa_iMEI) {
        this.idfa_iMEI = idfa_iMEI;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public YKStatsData setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Resets every string field to "" rather than null and the three numeric fields to 0, so after
     * clear() toString() prints module='' where a fresh instance prints module='null'. Returning
     * this lets a reused record be reset and refilled in one chain.
     */
    public YKStatsData clear() {
        module = "";
        activityType = "";
        appVersion = "";
        channel = "";
        deviceId = "";
        idfa_iMEI = "";
        ipAddress = "";
        latitude = 0;
        longitude = 0;
        model = "";
        netType = "";
        occurrenceTime = 0;
        packageName = "";
        platform = "";
        tempUid = "";
        userId = "";
        version = "";
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric ones are not, so a longitude of
        // 1.5 prints as longitude=1.5 while an unset module prints as module='null'.
        return "YKStatsData{" +
                "module='" + module + '\'' +
                ", activityType='" + activityType + '\'' +
                ", userId='" + userId + '\'' +
                ", tempUid='" + tempUid + '\'' +
                ", occurrenceTime=" + occurrenceTime +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", ipAddress='" + ipAddress + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                ", platform='" + platform + '\'' +
                ", netType='" + netType + '\'' +
                ", idfa_iMEI='" + idfa_iMEI + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
