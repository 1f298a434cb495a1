/*
 * Turns cooking actions into device datagrams and sends them through the KeloomService singleton.
 * Ingredient, seasoning, heat and stir settings go out as a CommandDatagram, while pause, resume
 * and stop go out as a ControlDatagram. Each interface method forwards to a private implementation
 * that builds the datagram and sends it if the service instance exists. The method reports success
 * only when send returns null. A separate path writes a recipe string to a timestamped text file
 * under LOCALCOOK_PATH.
 */
package com.selvotra.app.model;

import android.util.Log;

import com.selvotra.app.Interface.ICookDataProcess;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.service.KeloomService;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.utils.CookbookUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 做饭
 *
 */

public class MakeCookProcess implements ICookDataProcess {
    @Override
    public boolean setMainIngredients(int data) {
        return setMainIngredientsImpl(data);
    }

    @Override
    public boolean setAssistIngredients(int data,int size) {
        return setAssistIngredientsImpl(data,size);
    }

    @Override
    public boolean setTemperatureAdjustment(int data,int limit) {
        return setTemperatureAdjustmentImpl(data,limit);
    }

    @Override
    public boolean setStirSpeed(int data) {
        return setStirSpeedImpl(data);
    }

    @Override
    public boolean setPause(boolean falg) {
        return pauseImpl(falg);
    }

    @Override
    public boolean setComplete() {
        return completeImpl();
    }

    @Override
    public void saveLocalCookBook(String commend) {
        exportCookbook(commend);
    }

    /**
     * 加入配料
     * @param ingredient 配料 ID
     * @return 发送结果为 null 时为 true
     */
    private boolean setMainIngredientsImpl(int ingredient) {
        CommandDatagram cd = new CommandDatagram();
        cd.putIngredients(ingredient);
        // Preset to a non-null value, so the method returns false when there is no service
        // instance and nothing is sent.
        String str="失败";
        if (KeloomService.getIntance() != null) {
            KeloomService.getIntance().setLastErrorCode(0);
            str=KeloomService.getIntance().send(cd);
        }
        // A null result from send means success; any returned string gives false.
        return null==str?true:false;
    }

    /**
     * 加入调味料
     * @param seasoning 调味料ID
     * @return 发送结果为 null 时为 true
     */
    private boolean setAssistIngredientsImpl(int seasoning, int count){
        CommandDatagram cd = new CommandDatagram();
        cd.putSeasoning(seasoning, count);
        String str="失败";
        if (KeloomService.getIntance() != null) {
            KeloomService.getIntance().setLastErrorCode(0);
            str= KeloomService.getIntance().send(cd);
        }
        return null==str?true:false;
    }

    private boolean setTemperatureAdjustmentImpl(int tem,int limit) {
        CommandDatagram cd = new CommandDatagram();
        //设置温度
        switch (tem) {
            // Levels 0 to 3 go through putHeatByWatt and level 4 through putHeatByTemperature,
            // with the values passed as they stand. Any other tem leaves the datagram without a
            // heat setting, yet it is still sent.
            case 0:
                cd.putHeatByWatt(0, 0, 120);
                break;
            case 1:
                cd.putHeatByWatt(1, 20, 120);
                break;
            case 2:
                cd.putHeatByWatt(1, 20, 150);
                break;
            case 3:
                cd.putHeatByWatt(1, 20, 180);
                break;
            case 4:
                cd.putHeatByTemperature(0, 70, 0);
                break;
        }
        String str="失败";
        if (KeloomService.getIntance() != null) {
            KeloomService.getIntance().setLastErrorCode(0);
            str=KeloomService.getIntance().send(cd);
        }
        return null==str?true:false;
    }

    /**
     *设置炒动速度
     * @param speed
     * @return 发送结果为 null 时为 true
     */
    private boolean setStirSpeedImpl(int speed){
        CommandDatagram cd = new CommandDatagram();
        // Speed 1 calls only putRotation(0, 0). Speeds 2 and 3 first set a rotation action and
        // then call putRotation(0, 100). Other values add nothing, and the datagram is still sent.
        switch (speed) {
            case 1:
                cd.putRotation(0, 0);
                break;
            case 2:
                cd.putRotationAction(8, 6, 25);
                cd.putRotation(0, 100);
                break;
            case 3:
                cd.putRotationAction(13, 13, 5);
                cd.putRotation(0, 100);
                break;
        }
        String str="失败";
        if (KeloomService.getIntance() != null) {
            KeloomService.getIntance().setLastErrorCode(0);
            str=KeloomService.getIntance().send(cd);
        }
        return null==str?true:false;
    }

    /**
     * 暂停或恢复
     * @param falg true暂停，false恢复
     * @return 发送结果为 null 时为 true
     */
    private boolean pauseImpl(Boolean falg){
        String str="失败";
        // Pause sends without resetting the service's last error code, while resume resets it to 0
        // first.
        if(falg){
            if (KeloomService.getIntance() != null) {
                ControlDatagram controlDatagram = ControlDatagram.createPause();
                str=KeloomService.getIntance().send(controlDatagram);
            }
        } else{
            if (KeloomService.getIntance() != null) {
                KeloomService.getIntance().setLastErrorCode(0);
                ControlDatagram controlDatagram = ControlDatagram.createRun();
                str=KeloomService.getIntance().send(controlDatagram);
            }
        }
        return null==str?true:false;
    }

    /**
     * 做饭完毕
     * @return 发送结果为 null 时为 true
     */
    private boolean completeImpl(){
        String str="失败";
        if (KeloomService.getIntance() != null) {
            // Stop is sent without resetting the last error code, unlike the command methods
            // above.
            ControlDatagram controlDatagram = ControlDatagram.createStop();
            str=KeloomService.getIntance().send(controlDatagram);
        }
        return null==str?true:false;
    }
    private void exportCookbook(String commend)
    {
        try {
            File file = new File(Tapplication.tapp.LOCALCOOK_PATH);
            // mkdir creates only the last directory level, so the parent of LOCALCOOK_PATH must
            // already exist. Otherwise creating the file below throws, and the catch at the end
            // absorbs it.
            if (!file.exists()) {
                file.mkdir();
            }
            SimpleDateFormat simpledateformat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
            String time = simpledateformat.format(new Date());
            String sourceDir=Tapplication.tapp.LOCALCOOK_PATH;
            // The name carries a 14-digit timestamp to the second, so two exports in the same
            // second share a name. The delete below then leaves only the later recipe.
            String targetName="CookBook"+time+".txt";
            File toFile=new File(sourceDir+"/"+targetName);
            if(toFile.exists()){
                toFile.delete();
            }
            toFile.createNewFile();
            Log.e("FILE",toFile.getCanonicalPath());
            // Append mode on a file just created empty, so the file ends up holding exactly the
            // given string.
            FileWriter fw=new FileWriter(toFile,true);
            try {
                // 实例化字符输出缓冲区
                BufferedWriter bw=new BufferedWriter(fw);
                StringBuffer sb=new StringBuffer();
                sb.append(commend);
                bw.write(sb.toString());
                bw.flush();
                // Closing bw also closes fw, which makes the close in finally a no-op here; that
                // finally still releases the file if the write throws.
                bw.close();
            } finally {
                fw.close();
            }

        } catch (Exception e) {
            // Any I/O failure is printed and swallowed, so saveLocalCookBook gives its caller no
            // sign of it.
            e.printStackTrace();
        }
    }

    private void makeCookbook(){
        CommandDatagram cd=new CommandDatagram();
        String m_coobbook="";
        try {
            File file = new File(Tapplication.tapp.LOCALCOOK_PATH);
            if (file.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                File loadFile = new File(m_coobbook);
                if (loadFile.exists()) {
                    BufferedReader rw = new BufferedReader(new FileReader(loadFile));
                    int tempchar;
                    while ((tempchar = rw.read()) != -1) {
                        stringBuilder.append((char) tempchar);
                    }
                    String content = stringBuilder.toString().trim();
                    cd=(CommandDatagram)CookbookUtils.loadCommandDatagram(content).get(0);
                    rw.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
