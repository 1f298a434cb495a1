/*
 * Builds a cooking program as a list of 4-byte subcommands, each holding a type code followed by
 * three parameter bytes, appended in call order by the put and load methods. createGramContent
 * prefixes the list with an 8-byte head: date, two version bytes, the total count, the count in
 * this package and the package type. loadDatagramHead and setTotalDatagram override head fields
 * before export. The export methods give the whole content, the bare subcommands or just their
 * type codes.
 */
package com.belmefen.cooker.procotol.request;

import com.belmefen.cooker.procotol.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 命令报文
 */
public class CommandDatagram extends BaseDatagram implements Serializable {
    private static final long serialVersionUID = -5313293097208541381L;

    /**
     * 报文类型
     */
    public static final byte DATAGRAM_TYPE = 0x01;

    /**
     * 错误报文类型
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = -127;

    /**
     * 命令头长度
     */
    public static final int COMMAND_HEAD_SIZE = 8;

    /**
     * 命令版本
     */
    public static final int COMMAND_VERSION = 0x01;

    /**
     * Filler for unused parameter bytes, so every subcommand stays exactly SUB_COMMAND_SIZE bytes.
     */
    public static final byte ZERO = 0x0;

    /**
     * 加调味料 (0x01)
     */
    public static final byte CMD_TYPE_SEASONING = 0x01;

    /**
     * 加基础调料
     */
    public static final byte CMD_TYPE_SEASONING_BASE = 0x02;

    /**
     * 加调味料(比例动态调整)
     */
    public static final byte CMD_TYPE_SEASONING_ADJUST = 0x03;

    /**
     * 加原材料
     */
    public static final byte CMD_TYPE_INGREDIENTS = 0x04;

    /**
     * 加热到指定温度(可设置温度)
     */
    public static final byte CMD_TYPE_HEAT_TEMPERATURE = 0x05;

    /**
     * 加热到指定功率(火力) (可设置功率)
     */
    public static final byte CMD_TYPE_HEAT_WATT = 0x06;

    /**
     * 延时
     */
    public static final byte CMD_TYPE_DELAY = 0x07;

    /**
     * 循环
     */
    public static final byte CMD_TYPE_CYCLE = 0x08;

    /**
     * 翻炒
     */
    public static final byte CMD_TYPE_ROTATION = 0x09;

    /**
     * 摇锅
     */
    public static final byte CMD_TYPE_SWING = 0x0A;

    /**
     * 平锅控制 0x0B
     */
    public static final byte CMD_TYPE_SKILLET = 0x0B;

    /**
     * 批量操作 (0x0C)
     */
    public static final byte CMD_TYPE_BATCH = 0x0C;

    /**
     * 子报文长度
     */
    public static final int SUB_COMMAND_SIZE = 4;

    /**
     * 命令版本号
     */
    private byte[] version;

    /**
     * 子报文列表
     */
    private List<byte[]> subDatagram = new ArrayList<>();

    /**
     * 年份
     */
    private byte year;

    /**
     * 月份
     */
    private byte month;

    /**
     * 日期
     */
    private byte day;

    /**
     * 总报文数
     */
    private int totalDatagram = 0;

    /**
     * Written as the last head byte; setPackageType accepts only 0 or 1.
     */
    private int packageType = 1;

    /**
     * Stamps the head with today's date: the year minus 2000, so it fits one byte, and the month
     * plus one, because Calendar.MONTH counts from zero.
     */
    public CommandDatagram() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        day = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        version = ByteUtils.intToByteArray(COMMAND_VERSION, 2);
    }

    /**
     * 加调味料
     *
     * @param seasoningNo 调味料编号, 1~7
     * @param grams
     * @return
     */
    public boolean putSeasoning(int seasoningNo, int grams) {
        // Returns false and adds nothing when seasoningNo is outside 1..7, so callers must check
        // the result.
        boolean result = true;
        if (seasoningNo < 1 || seasoningNo > 7) {
            result = false;
        } else {
            // The gram amount takes the last two bytes; intToByteArray is called twice, once for
            // each of the two bytes.
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING, ByteUtils.intToByte(seasoningNo), ByteUtils.intToByteArray(grams, 2)[0], ByteUtils.intToByteArray(grams, 2)[1]});
        }
        return result;
    }

    /**
     * 加基础调料
     * @param seasoningNo  调味料编号
     * @param grams    克数
     * @return
     */
    public boolean putSeasoningBase(int seasoningNo, int grams) {
        // Same layout as putSeasoning but without the 1..7 range check.
        subDatagram.add(new byte[]{CMD_TYPE_SEASONING_BASE, ByteUtils.intToByte(seasoningNo), ByteUtils.intToByteArray(grams, 2)[0], ByteUtils.intToByteArray(grams, 2)[1]});
        return true;
    }

    /**
     * 调味料数量微调
     *
     * @param seasoningNo       对应调味包的编号, 1~7
     * @param proportion        比例
     * @return
     */
    public boolean putSeasoningAdjust(int seasoningNo, int proportion) {
        boolean result = true;
        if (seasoningNo < 1 || seasoningNo > 7) {
            result = false;
        } else {
            // Proportion is packed into one byte, and the fourth byte is padding.
            subDatagram.add(new byte[]{CMD_TYPE_SEASONING_ADJUST, ByteUtils.intToByte(seasoningNo), ByteUtils.intToByte(proportion), ZERO});
        }

        return result;
    }

    /**
     * 加原材料
     * @param ingredientsNo
     * @return
     */
    public boolean putIngredients(int ingredientsNo) {
        subDatagram.add(new byte[]{CMD_TYPE_INGREDIENTS, ByteUtils.intToByte(ingredientsNo), ZERO, ZERO});
        return true;
    }

    /**
     * 按温度加热
     * @param margin
     * @param temperature   目标温度
     * @param watt          火力
     * @return
     */
    public boolean putHeatByTemperature(int margin, int temperature, int watt) {
        subDatagram.add(new byte[]{CMD_TYPE_HEAT_TEMPERATURE, ByteUtils.intToByte(margin), ByteUtils.intToByte(temperature), ByteUtils.intToByte(watt)});
        return true;
    }

    /**
     * 按功率加热
     * @param margin
     * @param watt          火力
     * @param temperature   目标温度
     * @return
     */
    public boolean putHeatByWatt(int margin, int watt, int temperature) {
        subDatagram.add(new byte[]{CMD_TYPE_HEAT_WATT, ByteUtils.intToByte(margin), ByteUtils.intToByte(watt), ByteUtils.intToByte(temperature)});
        return true;
    }

    /**
     * 延时
     * @param delayTime
     * @return
     */
    public boolean putDelay(int delayTime) {
        // Byte 1 is unused here, and the delay fills the two-byte field like grams do.
        subDatagram.add(new byte[]{CMD_TYPE_DELAY, ZERO, ByteUtils.intToByteArray(delayTime, 2)[0], ByteUtils.intToByteArray(delayTime, 2)[1]});
        return true;
    }

    /**
     * 循环
     * @param index
     * @param cycles    循环次数
     * @return
     */
    public boolean putCycle(int index, int cycles) {
        // The index byte comes before a two-byte repeat count.
        subDatagram.add(new byte[]{CMD_TYPE_CYCLE, ByteUtils.intToByte(index), ByteUtils.intToByteArray(cycles, 2)[0], ByteUtils.intToByteArray(cycles, 2)[1]});
        return true;
    }

    /**
     * 电机旋转, 翻炒动作
     * @param margin
     * @param speed
     * @return
     */
    public boolean putRotation(int margin, int speed) {
        subDatagram.add(new byte[]{CMD_TYPE_ROTATION, ByteUtils.intToByte(margin), ByteUtils.intToByte(speed), ZERO});
        return true;
    }

    /**
     * 做摇锅动作
     * @param margin        摆动幅度
     * @param speed         摇锅速度
     * @param position      位置
     * @return
     */
    public boolean putSwing(int margin, int speed, int position) {
        // Position is narrowed with a plain cast rather than ByteUtils.intToByte.
        subDatagram.add(new byte[]{CMD_TYPE_SWING, ByteUtils.intToByte(margin), ByteUtils.intToByte(speed), (byte) position});
        return true;
    }

    /**
     * 打开或关闭平锅
     * @param position 打开:关闭
     * @return
     */
    public boolean putSkillet(int position) {
        subDatagram.add(new byte[]{CMD_TYPE_SKILLET, ByteUtils.intToByte(position), ZERO, ZERO});
        return true;
    }


    /**
     * Packs an index and two one-byte parameters under the batch type code.
     */
    public boolean putBatch(int index, int parameters1, int parameters2) {
        subDatagram.add(new byte[]{CMD_TYPE_BATCH, ByteUtils.intToByte(index), ByteUtils.intToByte(parameters1), ByteUtils.intToByte(parameters2)});
        return true;
    }

    @Override
    protected byte[] createGramContent() {
        // Sizing assumes every list entry is exactly SUB_COMMAND_SIZE bytes, e.g. 3 subcommands
        // give 3*4+8 = 20 bytes, and 23 after BaseDatagram adds its head.
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size() * SUB_COMMAND_SIZE + COMMAND_HEAD_SIZE);
        byteBuffer.put(year);
        byteBuffer.put(month);
        byteBuffer.put(day);
        byteBuffer.put(version);
        // Zero means no total was set, so the current list size is used; the value is stored, and
        // later put calls no longer change it.
        if (totalDatagram == 0) {
            totalDatagram = subDatagram.size();
        }
        byteBuffer.put(ByteUtils.intToByte(totalDatagram));
        // Unlike the total, the per-package count is recomputed from the list on every export.
        byteBuffer.put(ByteUtils.intToByte(subDatagram.size()));
        byteBuffer.put(ByteUtils.intToByte(packageType));
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram);
        }
        return byteBuffer.array();
    }

    public String exportCommandDatagram() {
        return ByteUtils.byteArray2HexString(createGramContent());
    }

    /**
     * Expects a 16-character string that ByteUtils.asciiTransformByte turns into the 8 head bytes;
     * any other length returns false and changes nothing.
     */
    public boolean loadDatagramHead(String datagramHead) {
        boolean result = false;
        if (datagramHead.length() == 16) {
            byte[] datagramHeadArray = ByteUtils.asciiTransformByte(datagramHead.toCharArray());
            if (datagramHeadArray.length == 8) {
                year = datagramHeadArray[0];
                month = datagramHeadArray[1];
                day = datagramHeadArray[2];
                // Writes into the version array created by the constructor, so its two bytes are
                // replaced in place.
                version[0] = datagramHeadArray[3];
                version[1] = datagramHeadArray[4];
                // Masking reads the byte as 0..255. The seventh head byte is skipped, because
                // export recomputes that count from the list.
                totalDatagram = (datagramHeadArray[5] & 0xFF);
                if (totalDatagram == 0) {
                    totalDatagram = subDatagram.size();
                }
                // Taken as read, without the 0-or-1 check that setPackageType applies.
                packageType = (datagramHeadArray[7] & 0xFF);
                result = true;
            }
        }
        return result;
    }

    /**
     * Subcommands only, without the 8-byte head, in insertion order.
     */
    public String exportSubDatagram() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size() * SUB_COMMAND_SIZE);
        for (byte[] datagram : subDatagram) {
            byteBuffer.put(datagram);
        }
        return ByteUtils.byteArray2HexString(byteBuffer.array());
    }

    /**
     * Collects the first byte of each entry, the command type code, one per subcommand in order.
     */
    public byte[] exportSubDatagramType() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size());
        for (byte[] i : subDatagram) {
            byteBuffer.put(i[0]);
        }
        return byteBuffer.array();
    }

    public byte[] exportSubDatagramByte() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(subDatagram.size() * SUB_COMMAND_SIZE);
        for (byte[] i : subDatagram) {
            byteBuffer.put(i);
        }
        return byteBuffer.array();
    }

    /**
     * The parameter shadows the field, hence this.subDatagram. Only an 8-character length is
     * checked before the converted bytes are appended.
     */
    public boolean loadSubDatagram(String subDatagram) {
        boolean result = true;
        if (subDatagram.length() != 8) {
            result = false;
        } else {
            this.subDatagram.add(ByteUtils.asciiTransformByte(subDatagram.toCharArray()));
        }
        return result;
    }

    public boolean setTotalDatagram(int totalDatagram) {
        boolean result = true;
        // The range 0..255 keeps the total within one unsigned head byte; 0 makes export fall back
        // to the list size.
        if (totalDatagram < 0 || totalDatagram > 255) {
            result = false;
        } else {
            this.totalDatagram = totalDatagram;
        }
        return result;
    }

    /**
     * 设置包类型, 只接受0或1
     * @param packageType
     * @return
     */
    public boolean setPackageType(int packageType) {
        boolean result = true;
        if (packageType == 0 || packageType == 1) {
            this.packageType = packageType;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    public int getSubDatagramSize() {
        return subDatagram.size();
    }
}
