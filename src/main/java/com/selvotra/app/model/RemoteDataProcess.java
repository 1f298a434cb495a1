/*
 * Turns presenter calls into form-encoded POST requests through AsyncHttpUtil and hands each JSON
 * answer back to a presenter callback from that request's JsonHttpResponseHandler. Most methods
 * report to mIRemotePresenter, which the (Context, IRemotePresenter) constructor sets, while
 * sendSmartLink, sendControl and sendDeviceState report to mRemotePresenter, which the (presenter,
 * Context) constructor sets, so each instance can only report to the group whose presenter its
 * constructor filled. Member, device and menu ids come from static Tapplication getters. The
 * cookbook lists on Tapplication.tapp are filled by decodeJsonCookBookList and later read by index
 * in getbinaryData, so the list must be decoded before images are fetched. Device-state polls can
 * be routed through a main-looper Handler, and some of their answers are also broadcast under the
 * action "DeviceStatus".
 */
package com.selvotra.app.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Interface.IRemotePresenter;
import com.selvotra.app.Interface.IRemoteProcess;
import com.selvotra.app.Interface.ISmartlinkPresenter;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookImage;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.bean.ShoppingBasket;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.adapter.ShoppingBaskExpandAdapter;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理类
 */
public class RemoteDataProcess implements IRemoteProcess, IRemoteDataProcess {

    /**
     * Needed by both dynamic-state polls with a uuid or device id, which send their "DeviceStatus"
     * broadcast through it. The no-argument constructor leaves it null, so an instance built that
     * way must not reach those paths.
     */
    private Context mContext;
    /**
     * Receives the results of most requests here. Only the (Context, IRemotePresenter) constructor
     * sets it, and the (presenter, Context) constructor leaves it null.
     */
    private IRemotePresenter mIRemotePresenter;
    private boolean LogShow = true;
    private SharedPreferences sp;


    /**
     * Leaves the context and both presenters null. Only methods that touch neither field can run
     * on such an instance.
     */
    public RemoteDataProcess() {

    }


    /**
     * Sets up the main presenter path used by the device, cookbook, wash and trust requests below.
     */
    public RemoteDataProcess(Context context, IRemotePresenter presenter) {
        this.mContext = context;
        this.mIRemotePresenter = presenter;
    }


    /**
     * The argument is the raw JSON text of a cookbook-list answer, not a list. Parsing and filling
     * the shared lists happen in decodeJsonCookBookList.
     */
    @Override
    public void getCookbookListImpl(String arraylist) {
        decodeJsonCookBookList(arraylist);
    }

    @Override
    public void getDeviceInfoImpl() {
        getInfo();
    }

    /**
     * Unbinds the device: the presenter hears only of a success whose body parsed to a non-null
     * JSON object. A failure is only logged, and only when it carries a JSON body.
     */
    @Override
    public void requestUnbindImpl(long memberId, String uuid) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("uuid", uuid);

        // The parameters are already built, but a null or whitespace-only uuid ends the call here
        // with no request and no presenter callback; for example, "  " trims to "" and returns.
        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    XLog.d("shebei", "解除绑定失败：" + errorResponse.toString());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.unbind(response);
                }
            }
        };

        AsyncHttpUtil.post(Tapplication.unbindDevices, params, asynchandler);
    }

    /**
     * Same flow as the unbind request, sending the new name as "name". A failure reaches no
     * callback, so the presenter only learns of renames that succeed.
     */
    @Override
    public void requestRenameImpl(long memberId, String uuid, String newName) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("uuid", uuid);
        params.put("name", newName);

        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.rename(response);
                }
            }
        };

        AsyncHttpUtil.post(Tapplication.deviceRenameUrl, params, asynchandler);

    }

    /**
     * Sends no request itself. It posts what=0 to the main-looper handler, which later runs the
     * no-argument getLoopDevicesDynamicState for the application's current device id.
     */
    @Override
    public void getDeviceOnlineState() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Switches the current device to local mode through getLocalChange_F1, which sends the phone's
     * address and a fixed port.
     */
    @Override
    public void setLocalImpl() {
        getLocalChange_F1();
    }

    @Override
    public void setStop(long memberId, String uuid) {
        stop(memberId, uuid);
    }

    /**
     * true posts to the pause URL and false to the run URL; neither answer reaches the presenter.
     */
    @Override
    public void setPause(boolean bool) {
        pause(bool);
    }

    /**
     * Depends on decodeJsonCookBookList having filled groupList and cookbookImagelList first; with
     * empty lists nothing is fetched.
     */
    @Override
    public void getbinaryDataImpl() {
        getbinaryData();

    }

    @Override
    public void setMakeFood() {
        sendCookCommand();
    }

    /**
     * Thin delegations follow: each passes its arguments unchanged to the private or public
     * request method of the same job.
     */
    @Override
    public void setDeviceSeasonImpl(long memberId, String uuid, int seasoningNo, int percent) {
        setDeviceSeasonGram(memberId, uuid, seasoningNo, percent);
    }

    @Override
    public void uploadMenuJsonDataImpl(String jsonData) {
        uploadMenuJsonData(jsonData);
    }

    @Override
    public void requestDevicesDynamicListV3Impl(long memberId) {
        requestDevicesDynamicListV3(memberId);
    }

    /**
     * Sends no request; it forwards an answer already in hand straight to the presenter.
     */
    @Override
    public void requestWashDeviceOnSuccess(JSONObject response) {
        mIRemotePresenter.requestWashDeviceOnSuccess(response);
    }



    /**
     * For each entry of "retObj" it appends one ShoppingBasket to groupList, any number of
     * materials to materialList and at most one image to cookbookImagelList. The lists are
     * appended to and never cleared here, so decoding the same answer twice duplicates every item.
     * Any JSONException, such as a missing "retObj" or "name", stops the loop, keeps the items
     * added so far and skips the presenter callback.
     */
    private void decodeJsonCookBookList(String Cookbook) {
        try {
            JSONObject object = new JSONObject(Cookbook);
            JSONArray array = object.getJSONArray("retObj");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ShoppingBasket shoppingBasket = new ShoppingBasket();
                shoppingBasket.setName(jsonObject.getString("name"));
                // org.json's getInt accepts numeric strings too: "12" becomes 12, while a
                // non-numeric value throws and ends the whole decode.
                shoppingBasket.setMenuId(jsonObject.getInt("menuId"));
                shoppingBasket.setUsetime(jsonObject.getInt("usetime"));
                // This tests this entry, so an entry without "menuCommandDto" is kept without a
                // command id.
                if (jsonObject.has("menuCommandDto")) {
                    JSONArray jsonCommandidArray = jsonObject.getJSONArray("menuCommandDto");
                    if (jsonCommandidArray.length() > 0) {
                        // Only the first command counts: [{commandId:5},{commandId:9}] gives 5.
                        shoppingBasket.setCommandId(jsonCommandidArray.getJSONObject(0).getInt("commandId"));
                    }
                }
                // Added for every entry, so index i of groupList always matches entry i of
                // "retObj".
                Tapplication.tapp.groupList.add(shoppingBasket);

                // All entries' materials go into one flat list with no link back to their entry;
                // an entry with 3 materials followed by one with 2 gives 5 items.
                if (jsonObject.has("menuMaterialDto")) {
                    JSONArray MenuMaterial = jsonObject.getJSONArray("menuMaterialDto");
                    for (int j = 0; j < MenuMaterial.length(); j++) {
                        JSONObject json = MenuMaterial.getJSONObject(j);
                        CookbookMaterialDto Material = new CookbookMaterialDto();
                        Material.setName(json.getString("name"));
                        Material.setComment(json.getString("comment"));
                        Material.setCount(json.getInt("count"));
                        Material.setPosition(json.getString("position"));
                        Material.setUnit(json.getString("unit"));
                        Material.setMakeMethod(json.getString("makeMethod"));
                        Tapplication.tapp.materialList.add(Material);
                    }
                }
                // An entry without images adds nothing, so an image's index matches its entry's
                // groupList index only while every earlier entry had an image. With entries A (no
                // image) and B (one image), B's image lands at index 0 while B sits at index 1,
                // which matters to getbinaryData.
                if (jsonObject.has("menuImageDto")) {
                    JSONArray MenuImage = jsonObject.getJSONArray("menuImageDto");
                    // 每个菜谱只取第一张图片
                    if (MenuImage.length() > 0) {
                        CookbookImage image = new CookbookImage();
                        image.setSrc(MenuImage.getJSONObject(0).getString("src"));
                        Tapplication.tapp.cookbookImagelList.add(image);
                    }
                }
            }

            // Runs only after the whole array parsed, so the presenter reads the completed shared
            // lists.
            mIRemotePresenter.getHttpCookbookList();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * http请求图片
     */
    private void getbinaryData() {
        // Looks for every group whose menuId equals the adapter's current menu id and fetches the
        // image at the same index. The inner loop only picks j == i, so each match requests at
        // most one image. A match at i=2 with 3 images fetches image 2, but with 2 images it
        // fetches nothing. The bytes arrive through the shared binaryCallback.
        for (int i = 0; i < Tapplication.tapp.groupList.size(); i++) {
            if (ShoppingBaskExpandAdapter.getMenuId() == Tapplication.tapp.groupList.get(i).getMenuId()) {
                for (int j = 0; j < Tapplication.tapp.cookbookImagelList.size(); j++) {
                    if (i == j) {
                        AsyncHttpUtil.get(Tapplication.tapp.cookbookImagelList.get(j).getSrc(), binaryCallback);
                    }
                }
            }
        }

    }

    /**
     * 远程发送做菜
     */

    private void sendCookCommand() {
        // All four values come from Tapplication's current selection, not from arguments, so the
        // device, menu and command must be chosen before this call.
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());
        params.put("menuId", Tapplication.getMenuId());
        params.put("commandId", Tapplication.getCommendId());

        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Every failure shows the same toast, whatever the status code, and the presenter
                // hears nothing.
                Tapplication.showErrorToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.getMakeFood(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.cookFoodUrl, params, asynchandler);

    }

    /**
     * Asks for the member's device list with only "memberId". There is no uuid to check, so this
     * request is always sent, and a failure is silent.
     */
    private void getInfo() {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.getDeviceInfoList(response);
                }
            }
        };

        String url = Tapplication.deivcesListUrl;
        AsyncHttpUtil.post(url, params, asynchandler);

    }


    /**
     * Polls one device's state. A success is broadcast to any receiver of "DeviceStatus" as the
     * answer's text in the "response" extra and is also passed to the presenter as a JSON object.
     */
    public void getLoopDevicesDynamicState(String uuid) {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", uuid);

        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("shebei", "循环查询设备动态信息==>" + response);
                // The broadcast goes out before the presenter callback, so listeners outside the
                // presenter get the same answer.
                Intent intent = new Intent();
                intent.setAction("DeviceStatus");
                intent.putExtra("response", response.toString());
                mContext.sendBroadcast(intent);

                if (response != null) {
                    mIRemotePresenter.getDeviceOnlineState(response);
                }
            }
        };

        AsyncHttpUtil.post(Tapplication.deviceDynamicStateUrl, params, asynchandler);
    }


    /**
     * Defers the status request to the main-looper handler as what=1 with the uuid as obj;
     * getDevicesDynamicStatus then runs on the main thread.
     */
    public void getDeviceDynamicState(String uuid) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = uuid;
        handler.sendMessage(msg);
    }

    /**
     * Same request as the polling variant, but a success is only logged and passed to the
     * presenter, with no broadcast.
     */
    public void getDevicesDynamicStatus(String uuid) {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", uuid);

        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d(RemoteDataProcess.class.toString(), response.toString());
                if (response != null) {
                    mIRemotePresenter.getDeviceOnlineState(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.deviceDynamicStateUrl, params, asynchandler);
    }


    /**
     * Scans for the listed devices only when a KeloomService instance exists; otherwise the
     * presenter is never called. Each single hit in findIp is ignored, and only the final list
     * from findOk reaches showLocalDevices.
     */
    public void getLocalDevices(ArrayList<String> devicesIdlist) {

        if (KeloomService.getIntance() != null) {
            KeloomService.getIntance().scan(devicesIdlist, 800, new KeloomService.IScanListener() {
                @Override
                public void findIp(byte[] bytes, int length, String address, int port) {
                }

                @Override
                public void findOk(List<DeviceSimpleState> iplist) {
                    mIRemotePresenter.showLocalDevices(iplist);
                }
            });

        }
    }

    /**
     * The handler's what=0 target uses the application's current device id. Unlike the other
     * polls, its failure branch also calls the presenter, passing errorResponse as it came.
     */
    private void getLoopDevicesDynamicState() {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());

        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mIRemotePresenter.getDeviceOnlineState(errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.d("shebei", "循环查询设备动态信息==>" + response);
                Intent intent = new Intent();
                intent.setAction("DeviceStatus");
                intent.putExtra("response", response.toString());
                mContext.sendBroadcast(intent);
                if (response != null) {
                    mIRemotePresenter.getDeviceOnlineState(response);
                }
            }
        };

        AsyncHttpUtil.post(Tapplication.deviceDynamicStateUrl, params, asynchandler);
    }

    /**
     * Puts the phone address from Tapplication.wifiState() and port 12178 in the request. A
     * failure dismisses the application's dialog, and a success goes to setLocalState. sendControl
     * types 1 and 2 post to the same URL.
     */
    public void getLocalChange_F1() {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());
        params.put("ip", Tapplication.wifiState());
        params.put("port", 12178);
        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Tapplication.tapp.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.setLocalState(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.changeLocalModeUrl, params, asynchandler);
    }

    /**
     * Shares one handler between both URLs; the answer is dropped either way.
     */
    public void pause(boolean bool) {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());
        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        };
        if (bool) {
            AsyncHttpUtil.post(Tapplication.pauseUrl, params, asynchandler);
        } else {
            AsyncHttpUtil.post(Tapplication.runUrl, params, asynchandler);
        }
    }

    /**
     * Unlike pause, it takes the member and device as arguments rather than reading Tapplication,
     * and passes the answer to the presenter's stop.
     */
    public void stop(long memberId, String uuid) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("uuid", uuid);
        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.stop(response);
                }
            }
        };
        String url = Tapplication.stopUrl;
        AsyncHttpUtil.post(url, params, asynchandler);
    }

    /**
     * 远程洗涤
     */
    public void wash(int action, int percent, String uuid, int step) {
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        if (uuid == null) {
            params.put("uuid", Tapplication.getDevicesId());
        } else {
            params.put("uuid", uuid);
        }
        params.put("action", action);
        params.put("percent", percent);
        params.put("step", step);
        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Success and failure share getMakeFood, and here errorResponse is passed without
                // a null check, so the presenter must tell the outcomes apart by content.
                mIRemotePresenter.getMakeFood(errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.getMakeFood(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.washUrl, params, asynchandler);
    }

    /**
     * A failure with a JSON body goes to getHttpTimeOut. A success goes to getDeviceInfoList, the
     * same callback as the device-list request, so the presenter handles both answers alike.
     */
    public void setDeviceSeasonGram(long memberId, String uuid, int seasoningNo, int percent) {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("uuid", uuid);
        params.put("seasoningNo", seasoningNo);
        params.put("percent", percent);

        if (uuid == null || "".equals(uuid.trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    mIRemotePresenter.getHttpTimeOut(errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.getDeviceInfoList(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.flavourUrl, params, asynchandler);
    }

    /**
     * Copies each matching scan result's ip into the DeviceState with the same uuid and returns
     * the same list, changed in place. A null iplist returns null, and a null or empty statelist
     * leaves it unchanged. If several scan results share a uuid, the last one's ip wins. With
     * iplist [A, B] and statelist [B with ip x], B gets x and A keeps its ip.
     */
    public List<DeviceState> combinList(List<DeviceSimpleState> statelist, List<DeviceState> iplist) {

        if (iplist != null) {
            for (DeviceState state : iplist) {
                if (statelist != null && statelist.size() > 0) {
                    for (DeviceSimpleState stateSimple : statelist) {
                        if (state.getUuid().equals(stateSimple.getUuid())) {
                            state.setIp(stateSimple.getIp());
                        }
                    }
                }
            }
        }

        return iplist;
    }

    /**
     * 上传菜谱到服务器
     */
    private void uploadMenuJsonData(String jsonData) {
        RequestParams params = new RequestParams();
        params.put("data",jsonData);
        XLog.d("zmm","菜谱调用的数据：："+jsonData);

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(response!=null){
                    mIRemotePresenter.getUploadMenuJsonDataPresenter(response);
                }

            }
        };
        AsyncHttpUtil.post(Tapplication.createdCook,params,asynchandler);
    }

    /**
     * 设备操作锁
     */
    public void prevTrust(){
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());

        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    mIRemotePresenter.setLocalState(response);
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.prevTrustUrl, params, asynchandler);
    }


    /**
     * 设备操作锁
     */
    public void trust(String key){
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());
        params.put("key", key);

        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        if(response.getInt("retCode")==1){
                            mIRemotePresenter.onTrust(0);
                        }else if (response.getInt("retCode")==35){
                            mIRemotePresenter.onTrust(2);
                        }else {
                            mIRemotePresenter.onTrust(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.trustUrl, params, asynchandler);
    }


    /**
     * 设备解锁
     */
    public void unTrust(){
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid", Tapplication.getDevicesId());

        if (Tapplication.getDevicesId() == null || "".equals(Tapplication.getDevicesId().trim())) {
            return;
        }

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        if(response.getInt("retCode")==1 || response.getInt("retCode")==35){
                            mIRemotePresenter.onTrust(10);
                        }else {
                            mIRemotePresenter.onTrust(11);
                            Tapplication.showErrorToast(response.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.unTrustUrl, params, asynchandler);
    }

    /**
     * The dialog is dismissed on failure or when parsing throws, but a successful parse does not
     * dismiss it here.
     */
    private void requestDevicesDynamicListV3(long member) {
        RequestParams params = new RequestParams();
        params.put("memberId", member);

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Tapplication.tapp.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    parseDevicesDynamicListV3(response);
                }
            }
        };

        String url = Tapplication.devicesListUrlV3;
        AsyncHttpUtil.post(url, params, asynchandler);
    }

    /**
     * Re-parses the org.json answer as fastjson text. A retCode other than 1 shows "retMsg" as a
     * toast and sends no list. When "retObj" is absent, jsonArray is null, the call on it throws,
     * and the catch only closes the dialog.
     */
    private void parseDevicesDynamicListV3(JSONObject response){
        try {
           com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.toString());
            // getInteger returns an Integer, and comparing it to 1 unboxes it. A missing retCode
            // therefore throws NullPointerException, which the catch below handles by only
            // dismissing the dialog, with no toast or callback.
            if(jsonObject.getInteger("retCode") == 1){
                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                if(jsonArray.toJSONString() != null){
                    // Serialises "retObj" back to text so FastJsonUtil can map each element onto a
                    // DeviceState; the presenter gets the whole list at once.
                    List<DeviceState> deviceList = FastJsonUtil.getObjects(jsonArray.toJSONString(), DeviceState.class);
                    mIRemotePresenter.deviceDynamicList(deviceList);
                }
            }else{
                Tapplication.showErrorToast(jsonObject.getString("retMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tapplication.tapp.dismissDialog();
        }
    }

    /**远程清洗*/
    public void requestWashDevice(int percent, int seasoningNo, int step,String uuid){
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        params.put("uuid",uuid);
        params.put("percent", percent);
        params.put("seasoningNo",seasoningNo);
        params.put("step", step);


        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mIRemotePresenter.requestWashDeviceOnSuccess(errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mIRemotePresenter.requestWashDeviceOnSuccess(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.washDeviceUrl, params, asynchandler);
    }

    /**
     * 设置个人中心背景图片
     * */
    public void requestUserImageViewBg(String uriString,String light,String dark){
        RequestParams params = new RequestParams();
        params.put("url",uriString);
        params.put("light",light);
        params.put("dark",dark);

        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mIRemotePresenter.requestUserImageViewBgOnSuccess(errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mIRemotePresenter.requestUserImageViewBgOnSuccess(response);
            }
        };
        AsyncHttpUtil.post(Tapplication.userSettingBackGround, params, asynchandler);
    }


    /**
     * 异步接口返回Handler消息队列
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getLoopDevicesDynamicState();
                    break;
                case 1:
                    getDevicesDynamicStatus((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A single instance serves every image request from getbinaryData, so images reach the
     * presenter in arrival order with no tag saying which menu they belong to. Failures are only
     * logged.
     */
    BinaryHttpResponseHandler binaryCallback = new BinaryHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            Log.d("获取图片流", "onSuccess:" + statusCode + " binaryData:" + binaryData.length);
            mIRemotePresenter.getbinaryData(binaryData);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            Log.e("获取图片流", "onFailure:" + error + " statusCode:" + statusCode);
        }
    };

    /*
     * The older form, model/IRemoteDataProcess, that mastercanter/RemotePresenter and
     * view/RemoteActivity were written for (their own copy of this class is not kept): each call
     * goes to the request of the same job. Answers go to that presenter: setSmartLinkDisState 1 or
     * 2 (linking or not), 4 (a log line), 5 (the device list), 6 (the menu list), 7 (the device's
     * state); setControlState 1 or 2 once the device switched to local mode (cook or status console).
     */
    private com.selvotra.app.mastercanter.IRemotePresenter mRemotePresenter;
    /**
     * Created on the first sendSmartLink and reused afterwards. Its listener is built once and
     * reports through whatever mRemotePresenter holds when each event fires.
     */
    private SmartLinkPushProcess mSmartLinkPushProcess;

    /**
     * The parameter order is what tells this constructor apart from the other one;
     * mIRemotePresenter stays null here.
     */
    public RemoteDataProcess(com.selvotra.app.mastercanter.IRemotePresenter presenter, Context context) {
        this.mContext = context;
        this.mRemotePresenter = presenter;
    }

    /**
     * Reports 1 (ECCESET true) or 2 with empty text before linking starts. All progress, uuid and
     * ip events from the push process then arrive as kind-4 text lines.
     */
    @Override
    public void sendSmartLink(Context context, String pwd, String SSID, Boolean ECCESET) {
        if (mSmartLinkPushProcess == null) {
            mSmartLinkPushProcess = new SmartLinkPushProcess(new ISmartlinkPresenter() {
                @Override
                public void setSmartLinkDisState(String dis) {
                    mRemotePresenter.setSmartLinkDisState(4, dis);
                }

                @Override
                public void onReceiverUUID(String uuid) {
                    mRemotePresenter.setSmartLinkDisState(4, "UUID:" + uuid);
                }

                @Override
                public void updateDate(String ip, int type) {
                    mRemotePresenter.setSmartLinkDisState(4, ip);
                }
            });
        }
        mRemotePresenter.setSmartLinkDisState(ECCESET ? 1 : 2, "");
        mSmartLinkPushProcess.smartLinkConnect(context, pwd, SSID, ECCESET);
    }

    /**
     * ctrlType: 1 local mode (cook console), 2 local mode (status console), 3 firmware update,
     * 4 cook the menu ctrlSubInstance, 5 stop, 6 export; ctrlSubType is the phone's IP (1 and 2),
     * ctrlSubInstance the device's uuid (the menu's id for 4).
     */
    @Override
    public void sendControl(final int ctrlType, String ctrlSubType, String ctrlSubInstance) {
        // The array is indexed by ctrlType - 1, so ctrlType 4 picks cookFoodUrl at index 3. Types
        // 1 and 2 share the local-mode URL and differ only in the state reported back.
        String[] urls = {Tapplication.changeLocalModeUrl, Tapplication.changeLocalModeUrl, Tapplication.burnUpgradeUrl,
                Tapplication.cookFoodUrl, Tapplication.stopUrl, Tapplication.exportFoodUrl};
        // Any ctrlType outside 1 to 6 returns with no request and no callback.
        if (ctrlType < 1 || ctrlType > urls.length) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        // Type 4 takes the device from the application's current selection and uses
        // ctrlSubInstance as "menuId". Types 1 and 2 add the phone IP and port, and types 3, 5 and
        // 6 send only member and device.
        params.put("uuid", ctrlType == 4 ? Tapplication.getDevicesId() : ctrlSubInstance);
        if (ctrlType == 4) {
            params.put("menuId", ctrlSubInstance);
        } else if (ctrlType <= 2) {
            params.put("ip", ctrlSubType);
            params.put("port", 12178);
        }
        // Types 1 and 2 pass -1 and -2 so the answer can trigger setControlState, while 3 to 6
        // pass 4 and only log. For ctrlType 2, a retCode-1 answer logs as kind 4 and then calls
        // setControlState(2).
        postForRemotePresenter(urls[ctrlType - 1], params, ctrlType <= 2 ? -ctrlType : 4);
    }

    @Override
    public void sendDeviceState() {
        // Sends three independent requests whose answers can arrive in any order; the first two
        // share one params object with only "memberId".
        RequestParams params = new RequestParams();
        params.put("memberId", Tapplication.getMemberId());
        postForRemotePresenter(Tapplication.deivcesListUrl, params, 5);
        postForRemotePresenter(Tapplication.menuListUrl, params, 6);
        RequestParams state = new RequestParams();
        state.put("memberId", Tapplication.getMemberId());
        state.put("uuid", Tapplication.getDevicesId());
        // The state request carries the current device id with no blank check, so it is sent even
        // when no device is selected.
        postForRemotePresenter(Tapplication.deviceDynamicStateUrl, state, 7);
    }

    /** type above 0: setSmartLinkDisState(type, answer); below 0: setControlState(-type) on retCode 1. */
    private void postForRemotePresenter(String url, RequestParams params, final int type) {
        // Every success first emits the answer as text, under its own kind for positive types and
        // as kind 4 for control requests. Every failure reports the URL and status code as kind 4.
        AsyncHttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // String.valueOf turns a null body into the text "null" instead of throwing.
                mRemotePresenter.setSmartLinkDisState(type > 0 ? type : 4, String.valueOf(response));
                // optInt returns 0 for a missing or non-numeric retCode, so such answers never
                // change the control state.
                if (type < 0 && response != null && response.optInt("retCode") == 1) {
                    mRemotePresenter.setControlState(-type);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mRemotePresenter.setSmartLinkDisState(4, url + ": " + statusCode);
            }
        });
    }

}
