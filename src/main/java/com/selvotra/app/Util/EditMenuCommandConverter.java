/*
 * Encoding merges the three bean lists, sorts them by time and walks them. For each bean it writes
 * a delay command for the gap since the previous time, then the bean's own command. Decoding
 * strips line breaks, cuts the text into 8-hex-character commands and decodes each one, giving
 * each bean the running delay total as its time. It then sorts the beans into three lists by
 * command id and passes them with the final total to ConverterListener. Calls on one instance
 * share the time field, so two conversions on the same instance must not overlap.
 */
package com.selvotra.app.Util;

import com.selvotra.app.bean.EditMenuCommandBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Converts between command bean lists and a string of 4-byte hex commands separated by CRLF. Delay
 * commands, whose first byte is 7, carry the time between actions. The time field is reset at the
 * start of both getCommandCollectionString and getParamsList.
 */
public class EditMenuCommandConverter {
    /**
     * Sum of the delays decoded so far; each bean takes the current value as its time.
     */
    private  int time=0;

    public  String getCommandCollectionString(int totaltime, ArrayList<EditMenuCommandBean> listAddElements, ArrayList<EditMenuCommandBean> listAdjustTemp, ArrayList<EditMenuCommandBean> listAdjustSpeed) {
        time=0;
        // The clone is shallow, so sorting and adding leave the caller's first list alone, but the
        // beans themselves are shared.
        ArrayList<EditMenuCommandBean> totalList=(ArrayList<EditMenuCommandBean>)listAddElements.clone();
        totalList.addAll(listAdjustTemp);
        totalList.addAll(listAdjustSpeed);

        Comparator comp = new SortComparator();
        // Collections.sort is stable, so beans with equal times keep list order: added elements,
        // then temperature, then speed.
        Collections.sort(totalList,comp);

        int timelast=0;
        String totalString="";

        for(int i=0;i<totalList.size();i++){
            // Every bean is preceded by a delay command, a zero-length one when its time equals
            // the last one emitted. For example, beans at 0, 5 and 5 with totaltime 12 give delays
            // 0, 5, 0, then a trailing 7. If the first bean's time is above 0, the text begins
            // with a line break, which getParamsList strips.
            int timediff=totalList.get(i).getTime()-timelast;
            if(timediff>0){

                totalString=totalString+"\r\n"+getDelayCommandStr(timediff);
                timelast=totalList.get(i).getTime();
            }else{
                if("".equals(totalString)){
                    totalString=getDelayCommandStr(timediff);
                }else{
                    totalString=totalString+"\r\n"+getDelayCommandStr(timediff);
                }
            }

            // processingCommandBean returns "" for ids it cannot encode, so such a bean leaves
            // only its delay.
            if(!"".equals(processingCommandBean(totalList.get(i)))){
                totalString=totalString+"\r\n"+processingCommandBean(totalList.get(i));
            }
        }

        // The trailing delay pads the run out to totaltime. Nothing is added when the last bean is
        // at or after it.
        int timediff=totaltime-timelast;
        if(timediff>0){
            totalString=totalString+"\r\n"+getDelayCommandStr(timediff);
        }
        return totalString;
    }

    private String getDelayCommandStr(int delayTime){
        // The delay is stored big-endian in bytes 2–3, so 300 becomes bytes 7,0,1,44. The (byte)
        // casts keep only the low 8 bits, so delays above 65535 lose their high bits.
        byte[] bytelist={7,0,0,0};
        bytelist[2]=(byte)(delayTime/256);
        bytelist[3]=(byte)(delayTime);
        return StringUntil.bytesToHexString(bytelist);
    }



    public  void getParamsList(String CommandCollectionString, ConverterListener listener) {
        if(CommandCollectionString==null){
            listener.onFailed(-1,"字符串为空");
            return;
        }
        time=0;
        // Removing CRLF and bare LF separators leaves one continuous run, so each 8-character
        // piece lines up with one 4-byte command.
        CommandCollectionString=CommandCollectionString.replaceAll("\r\n", "");
        CommandCollectionString=CommandCollectionString.replaceAll("\n", "");
        ArrayList<String> list=StringUntil.subString(CommandCollectionString, 8);
        ArrayList<EditMenuCommandBean> listAddElements=new ArrayList<EditMenuCommandBean>();
        ArrayList<EditMenuCommandBean> listAdjustTemp=new ArrayList<EditMenuCommandBean>();
        ArrayList<EditMenuCommandBean> listAdjustSpeed=new ArrayList<EditMenuCommandBean>();



        for(String str:list){
            EditMenuCommandBean command=processingCommandStr(str);

            //分割
            if(command!=null){
                int commandid=command.getComandid();
                // Only ids 1, 4, 5, 6 and 9 reach a list. Decoded beans with ids 10, 11 and 13 are
                // not kept.
                switch (commandid){
                    case 1:
                    case 4:
                        listAddElements.add(command);
                        break;
                    case 5:
                    case 6:
                        listAdjustTemp.add(command);
                        break;
                    case 9:
                        listAdjustSpeed.add(command);
                        break;
                }
            }

        }


        // time now holds the total of all delays, the same figure encoding accepts as totaltime.
        listener.onSuccess(time, listAddElements, listAdjustTemp, listAdjustSpeed);
    }

    /**
     * 根据指令字符串，获取指令实体
     */
    private  EditMenuCommandBean processingCommandStr(String singleCommandStr){

        // A piece shorter than 8 characters after trimming, such as a trailing fragment, gives
        // null and is skipped.
        if(singleCommandStr==null||singleCommandStr.trim().length()<8){
            return null;
        }
        EditMenuCommandBean bean=new EditMenuCommandBean();
        byte[] data=StringUntil.hexStringToByte(singleCommandStr.trim());
        switch (data[0]){
            case 7:
                // 延时指令：累加时间，不生成实体
                int timeadd=(StringUntil.byteToNosignInt(data[1])*256*256+StringUntil.byteToNosignInt(data[2])*256+StringUntil.byteToNosignInt(data[3]));
                time+=timeadd;
                return null;

            case 4:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));
                bean.setParams1(0);
                bean.setParams2(0);
                bean.setTitle("主料");
                return bean;

            case 1:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));
                // The amount is a two-byte big-endian value, so bytes 1 and 244 give 500.
                bean.setParams1(StringUntil.byteToNosignInt(data[2])*256+StringUntil.byteToNosignInt(data[3]));
                bean.setParams2(0);
                bean.setTitle("调料");
                return bean;



            case 9:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));
                // This is a signed cast, so byte value 255 becomes -1. Encoding's (byte) cast
                // turns -1 back into the same byte.
                bean.setParams1((int)data[2]);
                bean.setParams2(0);
                bean.setTitle("炒速");
                return bean;

            case 10:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));

                bean.setParams1((int)data[2]);
                bean.setParams2(0);
                bean.setTitle("锅摆动");
                return bean;
            case 11:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));

                bean.setParams1(0);
                bean.setParams2(0);
                bean.setTitle("回锅摆动");
                return bean;



            case 13:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));

                bean.setParams1(StringUntil.byteToNosignInt(data[2]));
                bean.setParams2(StringUntil.byteToNosignInt(data[3]));
                bean.setTitle("旋转动作");
                return bean;


            case 5:
                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));

                bean.setParams1(StringUntil.byteToNosignInt(data[2]));
                bean.setParams2(StringUntil.byteToNosignInt(data[3]));
                bean.setTitle("加热控制1型");
                return bean;

            case 6:

                bean.setTime(time);
                bean.setComandid(StringUntil.byteToNosignInt(data[0]));
                bean.setParams0(StringUntil.byteToNosignInt(data[1]));

                bean.setParams1(StringUntil.byteToNosignInt(data[2]));
                bean.setParams2(StringUntil.byteToNosignInt(data[3]));
                bean.setTitle("加热控制2型");
                return bean;


        }

        // Any first byte with no case gives null, and the caller skips it.
        return null;

    }



    private  String processingCommandBean(EditMenuCommandBean bean){

        if(bean==null){
            return "";
        }
        // Each handled id writes all four bytes. Any other id returns "", which the caller treats
        // as nothing to add.
        byte[] bytelist={0,0,0,0};
        switch(bean.getComandid()){

            // 调料：参数1占两个字节
            case 1:
                bytelist[0]=(byte)bean.getComandid();
                bytelist[1]=(byte)bean.getParams0();
                // The high byte comes first, so 500 becomes bytes 1 and 244. Values above 65535
                // lose their high bits.
                bytelist[2]=(byte)(bean.getParams1()/256);
                bytelist[3]=(byte)bean.getParams1();
                break;
            case 4:
            case 11:
                bytelist[0]=(byte)bean.getComandid();
                bytelist[1]=(byte)bean.getParams0();
                bytelist[2]=0;
                bytelist[3]=0;
                break;
            case 5:
            case 6:
            case 13:

                bytelist[0]=(byte)bean.getComandid();
                bytelist[1]=(byte)bean.getParams0();
                bytelist[2]=(byte)bean.getParams1();
                bytelist[3]=(byte)bean.getParams2();
                break;
            case 9:
            case 10:
                bytelist[0]=(byte)bean.getComandid();
                bytelist[1]=(byte)bean.getParams0();
                bytelist[2]=(byte)bean.getParams1();
                bytelist[3]=0;
                break;

            default:
                return "";


        }

        return StringUntil.bytesToHexString(bytelist);
    }

    /**
     * A raw Comparator that casts both sides to EditMenuCommandBean; any other element type throws
     * ClassCastException.
     */
    public class SortComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs) {

            EditMenuCommandBean a = (EditMenuCommandBean)lhs;
            EditMenuCommandBean b = (EditMenuCommandBean)rhs;
            // Subtraction gives ascending time order, matching the running totals that decoding
            // assigns.
            return a.getTime() - b.getTime();

        }
    }

    /**
     * getParamsList calls one of these directly on the calling thread. onFailed gets -1 when the
     * input text is null; otherwise onSuccess gets the delay total and the three lists.
     */
    public interface ConverterListener {
        void onSuccess(int totaltime, ArrayList<EditMenuCommandBean> listAddElements, ArrayList<EditMenuCommandBean> listAdjustTemp, ArrayList<EditMenuCommandBean> listAdjustSpeed);

        void onFailed(int errorcode, String errormsg);

    }
}
