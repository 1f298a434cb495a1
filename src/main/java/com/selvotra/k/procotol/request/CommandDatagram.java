/*
 * Builds and parses a command datagram: a fixed eight-byte header followed by entries that the put
 * methods append, most of them four bytes long with a command type byte first. Every put method
 * adds to the shared subDatagram list. createGramContent later writes the header from the date,
 * version, total, count and flag fields, then every entry in the order it was added.
 * loadDatagramHead and loadSubDatagram work the other way from text, filling the same fields and
 * list, so a parsed datagram can be exported again. The setters for total, package type and end
 * flag accept only values that fit the header's single bytes.
 */
package com.selvotra.k.procotol.request;

import com.selvotra.k.procotol.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 命令数据封装工具类
 */
public class CommandDatagram extends BaseDatagram implements Serializable {
    private static final long serialVersionUID = -5313293097208541381L;
    // 调味类型
    public static final byte CMD_TYPE_SEASONING = 1;// 调味类型
    public static final byte CMD_TYPE_SEASONING_BASE = 2;// 调味基础
    public static final byte CMD_TYPE_SEASONING_ADJUST = 3;// 调味调整
    // 投放类型
    public static final byte CMD_TYPE_INGREDIENTS = 4;
    // 加热类型
    public static final byte CMD_TYPE_HEAT_TEMPERATURE = 5;// 温度加热
    public static final byte CMD_TYPE_HEAT_WATT = 6;// 功率加热
    // 延时设置
    public static final byte CMD_TYPE_DELAY = 7;
    // 循环类型
    public static final byte CMD_TYPE_CYCLE = 8;
    // 操作参数设置
    public static final byte CMD_TYPE_ROTATION = 9;// 转速
    public static final byte CMD_TYPE_SWING = 10;// 摇摆
    public static final byte CMD_TYPE_SKILLET = 11;// 锅具
    //batch type
    public static final byte CMD_TYPE_BATCH = 12;// 批处理
    public static final byte CMD_TYPE_ROTATION_ACTION = 13;// 正反转
    // debug
    public static final byte CMD_TYPE_DEBUG = 14;

    public static final int COMMAND_HEAD_SIZE = 8;
    public static final int SUB_COMMAND_SIZE = 4;

    public static final byte DATAGRAM_TYPE = 1;
    /**
     * -127 is the byte 0x81, which is DATAGRAM_TYPE 1 with the top bit set.
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -127;

    /**
     * Kept only as a field that getCommandType returns; createGramContent does not write it into
     * the bytes.
     */
    public enum CommandType {
        NORMAL,MENU,WASH,CLEAN
    }
    /**
     * value is the seasoning number that the range-checked seasoning methods accept from 1 to 7;
     * putCleanBatch compares against the OIL and WATER values.
     */
    public enum SeasoningType {
        OIL("油", 1), SAUCE("酱油", 2), VINEGAR("醋", 3), WINE("料酒", 4), WATER("水", 5), SALT(
                "鸡精", 6), SUGAR("糖", 7);
        private String name;
        private int value;
        SeasoningType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    private CommandType commandType;
    private byte year;
    private byte month;
    private byte day;
    private byte bigVersion;
    private byte smallVersion;
    /**
     * Each element is one entry in wire form, and the order of adding is the order in which
     * entries are written.
     */
    private List<byte[]> subDatagram = new ArrayList<byte[]>();
    /**
     * Written as header byte 5; 0 means the entry count is used when the header is built or
     * loaded.
     */
    private int totalDatagram = 0;// 总包数
    private int packageType = 0;// 包类型
    /**
     * Shares header byte 7 with packageType: this flag sits in bit 1 and the package type in the
     * low bit.
     */
    private int haveEndPackage = 0;// 0 没有结束包 1结束包 情况下有

    /**
     * Stamps the header with today's date from the default calendar and the fixed version 1.05,
     * which splits into big version 1 and small version 5. The year is stored minus 2000 so it
     * fits one byte, and the month is stored plus one because Calendar.MONTH counts from 0.
     */
    public  CommandDatagram() {
        super();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        day = ByteUtils.intToByte(calendar.get(Calendar.DATE));
        String[] version = "1.05".split("\\.");
        bigVersion = ByteUtils.intToByte(Integer.parseInt(version[0]));
        smallVersion = ByteUtils.intToByte(Integer.parseInt(version[1]));
        commandType=CommandType.NORMAL;
    }
    /**
     * Same date and version defaults as the no-argument constructor, with the given command type
     * instead of NORMAL.
     */
    public CommandDatagram(CommandType commandType) {
        super();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        day = ByteUtils.intToByte(calendar.get(Calendar.DATE));
        String[] version = "1.05".split("\\.");
        bigVersion = ByteUtils.intToByte(Integer.parseInt(version[0]));
        smallVersion = ByteUtils.intToByte(Integer.parseInt(version[1]));
        this.commandType=commandType;
    }
    public CommandType getCommandType(){
        return commandType;
    }

    /**
     * Both parts must fit an unsigned byte; a value out of range keeps the old version and returns
     * false.
     */
    public boolean setCommandVersion(int bigVersion, int smallVersion) {
        boolean result = false;
        if (bigVersion >= 0 && bigVersion <= 255 && smallVersion >= 0
                && smallVersion <= 255) {
            this.bigVersion = ByteUtils.intToByte(bigVersion);
            this.smallVersion = ByteUtils.intToByte(smallVersion);
            result = true;
        }
        return result;
    }

    public byte getCommandBigVersion() {
        return bigVersion;
    }

    public byte getCommandSmallVersion() {
        return smallVersion;
    }

    /**
     * Returns the live list, so entries added or removed through it change what createGramContent
     * writes.
     */
    public List<byte[]> getSubDatagram() {
        return subDatagram;
    }

    /**
     * Appends {1, seasoningNo, grams in the two-byte form from ByteUtils.intToByteArray}; a number
     * outside 1..7 adds nothing and returns false.
     */
    public boolean putSeasoning(int seasoningNo, int grams) {
        boolean result = true;
        if (seasoningNo >= 1 && seasoningNo <= 7) {
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING,
                    ByteUtils.intToByte(seasoningNo),
                    ByteUtils.intToByteArray(grams, 2)[0],
                    ByteUtils.intToByteArray(grams, 2)[1]});
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same entry as putSeasoning with the gram field fixed at 0.
     */
    public boolean putTouchOpenSeasoning(int seasoningNo) {
        boolean result = true;
        if (seasoningNo >= 1 && seasoningNo <= 7) {
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING,
                    ByteUtils.intToByte(seasoningNo),
                    ByteUtils.intToByteArray(0, 2)[0],
                    ByteUtils.intToByteArray(0, 2)[1]});
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same entry with the gram field set to 0xFFFF, both bytes all ones, which keeps it apart from
     * the 0 written by putTouchOpenSeasoning.
     */
    public boolean putTouchCloseSeasoning(int seasoningNo) {
        boolean result = true;
        if (seasoningNo >= 1 && seasoningNo <= 7) {
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING,
                    ByteUtils.intToByte(seasoningNo),
                    ByteUtils.intToByteArray(0xFFFF, 2)[0],
                    ByteUtils.intToByteArray(0xFFFF, 2)[1]});
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Unlike putSeasoning, seasoningNo is not range checked and no result is returned.
     */
    public void putTouchUpSeasoning(int seasoningNo, int grams) {
        subDatagram.add(new byte[]{CMD_TYPE_SEASONING,
                ByteUtils.intToByte(seasoningNo),
                ByteUtils.intToByteArray(grams, 2)[0],
                ByteUtils.intToByteArray(grams, 2)[1]});
    }

    /**
     * Type 2 entry in the same layout as putSeasoning, with no range check; it always returns
     * true.
     */
    public boolean putSeasoningBase(int seasoningNo, int grams) {
        subDatagram.add(new byte[]{CMD_TYPE_SEASONING_BASE,
                ByteUtils.intToByte(seasoningNo),
                ByteUtils.intToByteArray(grams, 2)[0],
                ByteUtils.intToByteArray(grams, 2)[1]});
        return true;
    }

    /**
     * The proportion takes one byte and the fourth byte is a 0 pad.
     */
    public boolean putSeasoningAdjust(int seasoningNo, int proportion) {
        boolean result = true;
        if (seasoningNo >= 1 && seasoningNo <= 7) {
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING_ADJUST,
                    ByteUtils.intToByte(seasoningNo),
                    ByteUtils.intToByte(proportion), 0});
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A one-byte ingredient number followed by two zero pad bytes.
     */
    public boolean putIngredients(int ingredientsNo) {
        subDatagram.add(new byte[]{CMD_TYPE_INGREDIENTS,
                ByteUtils.intToByte(ingredientsNo), 0, 0});
        return true;
    }

    /**
     * Each argument is reduced to one byte by ByteUtils.intToByte, giving the order margin,
     * temperature, watt; putHeatByWatt swaps the last two.
     */
    public boolean putHeatByTemperature(int margin, int temperature, int watt) {
        subDatagram.add(new byte[]{CMD_TYPE_HEAT_TEMPERATURE,
                ByteUtils.intToByte(margin), ByteUtils.intToByte(temperature),
                ByteUtils.intToByte(watt)});
        return true;
    }

    public boolean putHeatByWatt(int margin, int watt, int temperature) {
        subDatagram.add(new byte[]{CMD_TYPE_HEAT_WATT,
                ByteUtils.intToByte(margin), ByteUtils.intToByte(watt),
                ByteUtils.intToByte(temperature)});
        return true;
    }

    /**
     * The second byte is 0 and the delay fills the two-byte field.
     */
    public boolean putDelay(int delayTime) {
        subDatagram.add(new byte[]{CMD_TYPE_DELAY, 0,
                ByteUtils.intToByteArray(delayTime, 2)[0],
                ByteUtils.intToByteArray(delayTime, 2)[1]});
        return true;
    }
    /**
     * Each time is turned into a one-byte array and only that element is used.
     */
    public boolean putRotationAction(int corotationTime,int reversalTime,int pauseTime){
        subDatagram.add(new byte[]{CMD_TYPE_ROTATION_ACTION, ByteUtils.intToByteArray(corotationTime, 1)[0],
                ByteUtils.intToByteArray(reversalTime, 1)[0],
                ByteUtils.intToByteArray(pauseTime, 1)[0]});
        return true;
    }
    /**
     * Adds a two-byte entry {14, 1 or 0}, while createGramContent and exportSubDatagramByte
     * reserve four bytes per entry, so the unused bytes stay zero at the end of their buffers.
     */
    public boolean putDebug(boolean debug){
        if (debug){
            subDatagram.add(new byte[]{CMD_TYPE_DEBUG,ByteUtils.intToByteArray(1, 1)[0]});
        }else{
            subDatagram.add(new byte[]{CMD_TYPE_DEBUG,ByteUtils.intToByteArray(0, 1)[0]});
        }
        return true;
    }
    /**
     * The index takes one byte and the cycle count two.
     */
    public boolean putCycle(int index, int cycles) {
        subDatagram.add(new byte[]{CMD_TYPE_CYCLE,
                ByteUtils.intToByte(index),
                ByteUtils.intToByteArray(cycles, 2)[0],
                ByteUtils.intToByteArray(cycles, 2)[1]});
        return true;
    }

    /**
     * The speed takes one byte and the fourth byte is 0.
     */
    public boolean putRotation(int margin, int speed) {
        subDatagram.add(new byte[]{CMD_TYPE_ROTATION,
                ByteUtils.intToByte(margin), ByteUtils.intToByte(speed), 0});
        return true;
    }

    /**
     * Casting to char and then to byte keeps only the low eight bits of position, e.g. 300 (0x12C)
     * becomes 44 (0x2C).
     */
    public boolean putSwing(int margin, int speed, int position) {
        char temp = (char) position;
        subDatagram.add(new byte[]{CMD_TYPE_SWING,
                ByteUtils.intToByte(margin), ByteUtils.intToByte(speed),
                (byte) temp});
        return true;
    }

    /**
     * The position byte is followed by two zero bytes.
     */
    public boolean putSkillet(int position) {
        subDatagram.add(new byte[]{CMD_TYPE_SKILLET,
                ByteUtils.intToByte(position), 0, 0});
        return true;
    }
    /**
     * Generic batch entry {12, index, parameters1, parameters2}; putCleanBatch uses index 3 and
     * putWashBatch uses index 4.
     */
    public boolean putBatch(int index,int parameters1,int parameters2){
        subDatagram.add(new byte[]{CMD_TYPE_BATCH,
                ByteUtils.intToByte(index),
                ByteUtils.intToByte(parameters1),
                ByteUtils.intToByte(parameters2)});
        return true;
    }

    /**
     * Oil (1) and water (5) send a percent that must be between -1 and 79; other seasonings send 0
     * whatever percent is passed. For example, putCleanBatch(5, 50) adds {12, 3, 5, 50}, while
     * putCleanBatch(1, 80) adds nothing and returns false.
     */
    public boolean putCleanBatch(int seasoningNo, int percent) {
        boolean result = false;
        if (seasoningNo >= 1 && seasoningNo <= 7) {
            if (seasoningNo == SeasoningType.OIL.getValue()||seasoningNo== SeasoningType.WATER.getValue()){
                if (percent>=-1&&percent<=79)
                    result = putBatch(3, seasoningNo, percent);
            }else{
                result=putBatch(3, seasoningNo, 0);
            }
        }
        return result;
    }
    /**
     * Action 1 always sends percent 0, and action 2 needs a percent between -1 and 79; any other
     * action, or a percent out of range, returns false without adding an entry.
     */
    public boolean putWashBatch(int action,int percent){
        boolean result = false;
        if (action==1||action==2){
            if (action==1){
                result=putBatch(4, action, 0);
            }else{
                if (percent>=-1&&percent<=79)
                    result=putBatch(4, action, percent);
            }
        }
        return result;
    }

    /**
     * Capacity is 8 header bytes plus 4 per entry, so 3 entries give a 20-byte array.
     */
    @Override
    protected byte[] createGramContent() {
        ByteBuffer byteBuffer = ByteBuffer
                .allocate(subDatagram.size() * 4 + 8);
        byteBuffer.put(year);
        byteBuffer.put(month);
        byteBuffer.put(day);
        byteBuffer.put(bigVersion);
        byteBuffer.put(smallVersion);
        // A zero total is replaced by the current entry count and stays stored, so later calls
        // keep that number even if entries are added afterwards.
        if (totalDatagram == 0) {
            totalDatagram = subDatagram.size();
        }
        byteBuffer.put(ByteUtils.intToByte(totalDatagram));
        // Byte 6 is the number of entries in this datagram, while byte 5 may hold a larger total
        // set through setTotalDatagram.
        byteBuffer.put(ByteUtils.intToByte(subDatagram.size()));
        // The end flag goes in bit 1 and the package type in the low bit, so type 1 with the end
        // flag set gives 3.
        byteBuffer.put(ByteUtils.intToByte(packageType
                + (haveEndPackage << 1)));
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram);
        }
        return byteBuffer.array();
    }
    /**
     * Hex text of the header and entries, produced by ByteUtils.byteArray2HexString.
     */
    public String exportCommandDatagram() {
        return ByteUtils.byteArray2HexString(createGramContent());
    }

    /**
     * Expects 16 characters, two per header byte; if the converted array is not exactly 8 bytes,
     * nothing changes and false is returned.
     */
    public boolean loadDatagramHead(String datagramHead) {
        boolean result = false;
        if (datagramHead.length() == COMMAND_HEAD_SIZE * 2) {
            byte[] datagramHeadArray = ByteUtils.asciiTransformByte(datagramHead.toCharArray());
            if (datagramHeadArray.length == COMMAND_HEAD_SIZE) {
                year = datagramHeadArray[0];
                month = datagramHeadArray[1];
                day = datagramHeadArray[2];
                bigVersion = datagramHeadArray[3];
                smallVersion = datagramHeadArray[4];
                // Masking with 0xFF reads the byte as 0..255 instead of a negative int.
                totalDatagram = datagramHeadArray[5] & 0xFF;
                if (totalDatagram == 0) {
                    totalDatagram = subDatagram.size();
                }
                // Byte 6, the entry count, is not read; bit 1 of byte 7 decides the end flag.
                if ((datagramHeadArray[7] & 2) == 0) {
                    haveEndPackage = 0;
                    packageType = datagramHeadArray[7] & 0xFF;
                } else {
                    haveEndPackage = 1;
                    // XOR with 2 clears bit 1, so flags 0x03 gives type 1. When bit 1 is clear,
                    // the flags byte is the type itself.
                    packageType = (datagramHeadArray[7] ^ 2) & 0xFF;
                }
                result = true;
            }
        }
        return result;
    }
    /**
     * Only the entries, without the header, as hex text.
     */
    public String exportSubDatagram() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size() * 4);
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram);
        }
        return ByteUtils.byteArray2HexString(byteBuffer.array());
    }
    /**
     * One byte per entry, holding its command type.
     */
    public byte[] exportSubDatagramType(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size());
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram[0]);
        }
        return byteBuffer.array();
    }
    /**
     * Same bytes as exportSubDatagram, returned raw instead of as hex.
     */
    public byte[] exportSubDatagramByte(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size()*4);
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram);
        }
        return byteBuffer.array();
    }

    /**
     * Needs exactly 8 characters (SUB_COMMAND_SIZE times two); the converted bytes are appended
     * without any check of the type byte.
     */
    public boolean loadSubDatagram(String datagram) {
        boolean result = true;
        if (datagram.length() != SUB_COMMAND_SIZE * 2) {
            result = false;
        } else {
            subDatagram.add(ByteUtils.asciiTransformByte(datagram
                    .toCharArray()));
        }
        return result;
    }

    // ///////////////////////////////////////////// other method

    public boolean setTotalDatagram(int totalDatagram) {
        boolean result;
        // The range is 0..255 because the total is written to one header byte; 0 falls back to the
        // entry count.
        if (totalDatagram >= 0 && totalDatagram <= 255) {
            this.totalDatagram = totalDatagram;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean setPackageType(int packageType) {
        boolean result = true;
        // Only 0 or 1 is accepted, so the type stays in the low bit and cannot overlap the end
        // flag in bit 1.
        if (packageType == 0 || packageType == 1) {
            this.packageType = packageType;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    /**
     * Number of entries, which createGramContent writes to header byte 6.
     */
    public int getSubDatagramSize() {
        return this.subDatagram.size();
    }

    public boolean setHaveEndPackage(int haveEndPackage) {
        boolean result = true;
        // Only 0 or 1 is accepted, because the value is shifted into bit 1 of the flags byte.
        if (haveEndPackage == 0 || haveEndPackage == 1) {
            this.haveEndPackage = haveEndPackage;
        } else {
            result = false;
        }
        return result;
    }
}
