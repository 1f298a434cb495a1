/*
 * Serializable snapshot of a device's reported status. It groups work, command, movement, weight,
 * heating and firepower codes, temperatures, seven per-port timing ratios and remaining-gram
 * counts, network and version details, and send/receive bookkeeping. Every field is a plain value
 * with a getter and setter, and nothing validates or converts them, so the integer codes keep
 * whatever meaning the writer gave them. workStatus is the only public field, so it can be read or
 * written directly as well as through its accessors. surplusGrams1 is the only field given a
 * non-default starting value.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备状态
 */
public class DeviceState implements Serializable {
    /**
     * 工作状态 0-空闲 1-用户干预 2-工作中 3-撤回中 4-归零中 11-异常 当WorkStatus值等于11时
     * 查看ErrorStatus，获取异常说明 20-加热中
     */
    public int workStatus;
    /**
     * The int default 0 falls in the wash field's non-wash case, so a newly built state reports no
     * washing until setWash is called.
     */
    public int getWash() {
        return wash;
    }

    public void setWash(int wash) {
        this.wash = wash;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    private int step;//步数

    public int getCmdStatus() {
        return cmdStatus;
    }

    public void setCmdStatus(int cmdStatus) {
        this.cmdStatus = cmdStatus;
    }

    public String getCmdMsg() {
        return cmdMsg;
    }

    public void setCmdMsg(String cmdMsg) {
        this.cmdMsg = cmdMsg;
    }

    /**
     * setCmdStatus accepts any int and stores it unchanged; the listed codes are a convention
     * shared by writers and readers, not something this class enforces.
     */
    private int cmdStatus;//	命令状态	byte	0未设置 1停止 2启动 3加热 4停止加热 5祥风 6停止祥风 8调味料(6个), 9调味料(1个)  10搅拌电机 11加热台电机

    private String cmdMsg;//	命令消息	String	[启动]

    private int wash;//调料清洗阶段 1为第一次清洗，2为第二次清洗，0 为非清洗模式

    public int getStirSpeed() {
        return stirSpeed;
    }

    public void setStirSpeed(int stirSpeed) {
        this.stirSpeed = stirSpeed;
    }

    /**
     * stirSpeed and tempLevel are raw ints with no unit or range enforced; tempLevel is a level
     * value kept separate from the temperature field further down.
     */
    private int stirSpeed;//搅拌速度
    private int tempLevel; // 当前锅内温度等级

    public int getTempLevel() {
        return tempLevel;
    }

    public void setTempLevel(int tempLevel) {
        this.tempLevel = tempLevel;
    }

    /**
     * date, loginDate and logoutDate hold the caller's Date reference, so later changes made to
     * that Date object show through the getter.
     */
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The default 0 is the abnormal value under this field's coding, so a state whose cookStatus
     * was never set reads as abnormal.
     */
    private int cookStatus;//1为正常状态，0为异常状态

    public int getCookStatus() {
        return cookStatus;
    }

    public void setCookStatus(int cookStatus) {
        this.cookStatus = cookStatus;
    }

    /**
     * Starts false and changes only through setHaveUpdate.
     */
    private boolean haveUpdate = false;


    /**
     * This field has two setters, setIsSeasonLeak and setSeasonLeak, which both write it;
     * isSeasonLeak() reads it.
     */
    private boolean isSeasonLeak = false;//调料退料是否泄露


    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    public void setHaveUpdate(boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public boolean isSeasonLeak() {
        return isSeasonLeak;
    }

    public void setIsSeasonLeak(boolean isSeasonLeak) {
        this.isSeasonLeak = isSeasonLeak;
    }

    private String deviceName;


    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    /**
     * 在线状态 0-离线1-在线 2-连接中 3物理设备通讯中
     */
    private int onlineStatus;

    /**
     * Set independently of workStatus; setWorkStatus leaves it untouched, so readers check
     * workStatus before relying on this code.
     */
    private int errorStatus;

    /**
     * 动作状态 0-失败 1-成功 2-上升中 3-下降中 4-锅身向右摆动中 5-锅身向左摆动中 6-加热台摆动中 7-锅正中位置
     * 8-加热台正中位置 9-锅右极限位置 10-锅左极限位置 11-出锅
     */
    private int moveStatus;

    /**
     * Raw int with no stated unit, kept apart from heatValue, heat and firepower, which each hold
     * their own setting.
     */
    private int heatUnit;

    /**
     * 重量状态 0-排空状态 1-在称重物质相对IO口上方 2-在加热台上的重量状态 3-极限排空状态
     */
    private int weightStatus;

    /**
     * 火力 00-灭火 0X-小火 XX-大火 字符模式时按XX进行
     */
    private int firepower;

    /**
     * The default 0 matches the offline value in the field's coding, so a state that was never
     * updated reads as offline.
     */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * Reads the same public field that callers may also assign directly, so a value set either way
     * is seen here.
     */
    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * Only one code is held at a time, so a motion code such as rising (2) and a position code
     * such as pot centred (7) cannot be reported together.
     */
    public int getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(int moveStatus) {
        this.moveStatus = moveStatus;
    }

    public int getHeatUnit() {
        return heatUnit;
    }

    public void setHeatUnit(int heatUnit) {
        this.heatUnit = heatUnit;
    }

    public int getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(int weightStatus) {
        this.weightStatus = weightStatus;
    }

    /**
     * The digit-pair coding is kept as one int; any splitting into digits happens outside this
     * class.
     */
    public int getFirepower() {
        return firepower;
    }

    public void setFirepower(int firepower) {
        this.firepower = firepower;
    }

    /**
     * Identifier string kept separate from mac, name and deviceName; nothing here keeps these
     * consistent with each other.
     */
    private String uuid; // 设备号

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * IP
     */
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 登录时间
     */
    private Date loginDate;

    /**
     * Int with no unit given; it is stored and read as given and never counted down here.
     */
    public int getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    private int timeLeft;

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    /**
     * 退出时间
     */
    private Date logoutDate;

    public Date getLogoutDate() {
        return logoutDate;
    }

    public void setLogoutDate(Date logoutDate) {
        this.logoutDate = logoutDate;
    }

    /**
     * 锅内温度
     */
    private int temperature;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * 0-100
     *
     */
    private int heatValue;

    /**
     * Returns heatValue as stored; the documented 0-100 range is not enforced, so
     * setHeatValue(150) is kept as 150.
     */
    public int getHeatValue() {
        return heatValue;
    }

    public void setHeatValue(int heatValue) {
        this.heatValue = heatValue;
    }

    /**
     * 是否加热 0不加热 1加热
     */
    private boolean heat;

    /**
     * The field is a boolean, so the 0/1 coding in its Javadoc corresponds to false/true.
     */
    public boolean isHeat() {
        return heat;
    }

    public void setHeat(boolean heat) {
        this.heat = heat;
    }

    /**
     * A single gram count, separate from the seven per-port surplusGrams values.
     */
    private int grams;

    public int getGrams() {
        return grams;
    }

    public void setGrams(int grams) {
        this.grams = grams;
    }


    /**
     * MAC: 设备mac地址 ,mac: xx:xx:xx:xx:xx:xx 软件编号: xx - 硬件编号: xx
     */
    private String mac;

    /**
     * Returns the whole string as stored; its parts are not split out here, and version numbers
     * also live in the four int fields below.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Software and hardware versions are each split into two ints with their own setters; nothing
     * keeps a pair updated together.
     */
    private int softwareBigVersion;

    public int getSoftwareBigVersion() {
        return softwareBigVersion;
    }

    public void setSoftwareBigVersion(int softwareBigVersion) {
        this.softwareBigVersion = softwareBigVersion;
    }

    private int softwareSmallVersion;

    public int getSoftwareSmallVersion() {
        return softwareSmallVersion;
    }

    public void setSoftwareSmallVersion(int softwareSmallVersion) {
        this.softwareSmallVersion = softwareSmallVersion;
    }

    private int hardwareBigVersion;

    public int getHardwareBigVersion() {
        return hardwareBigVersion;
    }

    public void setHardwareBigVersion(int hardwareBigVersion) {
        this.hardwareBigVersion = hardwareBigVersion;
    }

    private int hardwareSmallVersion;

    public int getHardwareSmallVersion() {
        return hardwareSmallVersion;
    }

    public void setHardwareSmallVersion(int hardwareSmallVersion) {
        this.hardwareSmallVersion = hardwareSmallVersion;
    }

    /**
     * The server address is a string plus a separate int port; the port is not range-checked, so
     * values outside 0-65535 are stored unchanged.
     */
    private String serverIp;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    private int serverPort;

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * 调料口1时间系数
     */
    private float timeRatio1;

    /**
     * timeRatio1 to timeRatio7 are seven separate float fields rather than an array, so code that
     * picks a port by number has to map 1-7 to the matching getter.
     */
    public float getTimeRatio1() {
        return timeRatio1;
    }

    public void setTimeRatio1(float timeRatio1) {
        this.timeRatio1 = timeRatio1;
    }

    /**
     * 调料口2时间系数
     */
    private float timeRatio2;

    public float getTimeRatio2() {
        return timeRatio2;
    }

    public void setTimeRatio2(float timeRatio2) {
        this.timeRatio2 = timeRatio2;
    }

    /**
     * 调料口3时间系数
     */
    private float timeRatio3;

    public float getTimeRatio3() {
        return timeRatio3;
    }

    public void setTimeRatio3(float timeRatio3) {
        this.timeRatio3 = timeRatio3;
    }

    /**
     * 调料口4时时间系数
     */
    private float timeRatio4;

    public float getTimeRatio4() {
        return timeRatio4;
    }

    public void setTimeRatio4(float timeRatio4) {
        this.timeRatio4 = timeRatio4;
    }

    /**
     * 调料口5时间系数
     */
    private float timeRatio5;

    public float getTimeRatio5() {
        return timeRatio5;
    }

    public void setTimeRatio5(float timeRatio5) {
        this.timeRatio5 = timeRatio5;
    }

    /**
     * 调料口6时间系数
     */
    private float timeRatio6;

    public float getTimeRatio6() {
        return timeRatio6;
    }

    public void setTimeRatio6(float timeRatio6) {
        this.timeRatio6 = timeRatio6;
    }

    /**
     * 调料口7时间系数
     */
    private float timeRatio7;

    public float getTimeRatio7() {
        return timeRatio7;
    }

    public void setTimeRatio7(float timeRatio7) {
        this.timeRatio7 = timeRatio7;
    }

    /**
     * 调料口1剩余调料
     */
    private int surplusGrams1 = -1;

    /**
     * Returns -1 for a fresh instance, while ports 2 to 7 return 0, so -1 can mark an unset value
     * for port 1 only.
     */
    public int getSurplusGrams1() {
        return surplusGrams1;
    }

    public void setSurplusGrams1(int surplusGrams1) {
        this.surplusGrams1 = surplusGrams1;
    }

    /**
     * 调料口2剩余调料
     */
    private int surplusGrams2;

    public int getSurplusGrams2() {
        return surplusGrams2;
    }

    public void setSurplusGrams2(int surplusGrams2) {
        this.surplusGrams2 = surplusGrams2;
    }

    /**
     * 调料口3剩余调料
     */
    private int surplusGrams3;

    public int getSurplusGrams3() {
        return surplusGrams3;
    }

    public void setSurplusGrams3(int surplusGrams3) {
        this.surplusGrams3 = surplusGrams3;
    }

    /**
     * 调料口4剩余调料
     */
    private int surplusGrams4;

    public int getSurplusGrams4() {
        return surplusGrams4;
    }

    public void setSurplusGrams4(int surplusGrams4) {
        this.surplusGrams4 = surplusGrams4;
    }

    /**
     * 调料口5剩余调料
     */
    private int surplusGrams5;

    public int getSurplusGrams5() {
        return surplusGrams5;
    }

    public void setSurplusGrams5(int surplusGrams5) {
        this.surplusGrams5 = surplusGrams5;
    }

    /**
     * 调料口6剩余调料
     */
    private int surplusGrams6;

    public int getSurplusGrams6() {
        return surplusGrams6;
    }

    public void setSurplusGrams6(int surplusGrams6) {
        this.surplusGrams6 = surplusGrams6;
    }

    /**
     * 调料口7剩余调料
     */
    private int surplusGrams7;

    public int getSurplusGrams7() {
        return surplusGrams7;
    }

    public void setSurplusGrams7(int surplusGrams7) {
        this.surplusGrams7 = surplusGrams7;
    }

    /**
     * Raw int; no scale or range is applied.
     */
    private int wifi;

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * systemTemperature1 to systemTemperature4 are four plain int readings kept apart from
     * temperature.
     */
    private int systemTemperature1;

    public int getSystemTemperature1() {
        return systemTemperature1;
    }

    public void setSystemTemperature1(int systemTemperature1) {
        this.systemTemperature1 = systemTemperature1;
    }

    private int systemTemperature2;

    public int getSystemTemperature2() {
        return systemTemperature2;
    }

    public void setSystemTemperature2(int systemTemperature2) {
        this.systemTemperature2 = systemTemperature2;
    }

    private int systemTemperature3;

    public int getSystemTemperature3() {
        return systemTemperature3;
    }

    public void setSystemTemperature3(int systemTemperature3) {
        this.systemTemperature3 = systemTemperature3;
    }

    private int systemTemperature4;

    public int getSystemTemperature4() {
        return systemTemperature4;
    }

    public void setSystemTemperature4(int systemTemperature4) {
        this.systemTemperature4 = systemTemperature4;
    }

    /**
     * Stored and returned as given; nothing here computes it from the other fields.
     */
    private String hashValue;

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    /**
     * Separate from deviceName; each has its own setter and they are never synchronised.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Plain int with no comparator in this class; any ordering by it is done by callers.
     */
    private int sortInt;

    public int getSortInt() {
        return sortInt;
    }

    public void setSortInt(int sortInt) {
        this.sortInt = sortInt;
    }

    //	菜谱id

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    /**
     * A long, like CookbookInfo's menuId, so ids copy between the two without a cast.
     */
    private long menuId;

    public int getAckStatus() {
        return ackStatus;
    }

    public void setAckStatus(int ackStatus) {
        this.ackStatus = ackStatus;
    }

    /**
     * Raw int code; this class defines no values for it.
     */
    private int ackStatus;

    public long getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(long acceptDate) {
        this.acceptDate = acceptDate;
    }

    /**
     * acceptDate, sendDate and recvDate are long primitives, unlike the Date fields above, so an
     * unset one reads as 0 rather than null.
     */
    private long acceptDate;

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    private long sendDate;

    public String getSendData() {
        return sendData;
    }

    public void setSendData(String sendData) {
        this.sendData = sendData;
    }

    /**
     * The sent payload string, set independently of sendDate; recvData and recvDate follow the
     * same pattern for received data.
     */
    private String sendData;

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    /**
     * Int code with no values defined in this class.
     */
    private int packageType;


    public long getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }

    private long recvDate;


    public String getRecvData() {
        return recvData;
    }

    public void setRecvData(String recvData) {
        this.recvData = recvData;
    }

    private String recvData;

    public int getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    /**
     * statusValue and statusMsg are set separately, so one can change without the other.
     */
    private int statusValue;

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    private String statusMsg;

    /**
     * Has the same effect as setIsSeasonLeak; both assign isSeasonLeak, so whichever runs last
     * decides the value.
     */
    public void setSeasonLeak(boolean seasonLeak) {
        isSeasonLeak = seasonLeak;
    }
}
