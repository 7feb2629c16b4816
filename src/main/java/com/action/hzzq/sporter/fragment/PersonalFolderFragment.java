/*
 * Shows the logged-in user's private document images in three grids (ID card, student ID, others),
 * backed by a local table keyed by the user's guid. initData fills the lists from that table when
 * it has rows for the user; otherwise it asks the server with mine_private, and the handler
 * rebuilds the table and the lists from the reply. Tapping the cell just past the last image opens
 * a picker, whose result leads to an upload-token request and then a direct upload; tapping a real
 * image opens a viewer, and long-pressing it asks the server to delete it. The fields onClickItem,
 * itemPosition and itemInfo carry the chosen grid and item from the click to those asynchronous
 * replies, so a later click changes which list a pending reply edits.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.CertificateAdapter;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PersonalFolderInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PersonalFolderInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFolderFragment extends MainBaseFragment {
    /**
     * Message code that the mine_private success listener posts so the handler rebuilds the grids
     * from ja.
     */
    private static final int UPDATE_VIEW = 450;
    /**
     * Request code for the image picker; onActivityResult only acts on this code.
     */
    private static final int RETRUE_IMAGE_LIST = 109;

    private Activity mActivity;
    private CertificateAdapter idAdapter;
    private CertificateAdapter stuAdapter;
    private CertificateAdapter othAdapter;
    private LoadingDialog loadwindows;
    private LinearLayout linearLayout_personal_folder_layout;
    private GridView gridView_personal_folder_idcard;
    private GridView gridView_personal_folder_studentcard;
    private GridView gridView_personal_folder_othercard;
    /**
     * Data array from the last successful mine_private reply; it is written by the response
     * listener and read by the handler, not passed between them.
     */
    private JSONArray ja;
    private UploadManager uploadManager;

    /**
     * The three lists back the three adapters; every rebuild creates a new adapter around the same
     * list object, so edits must go to these lists and not to copies.
     */
    private List<PersonalFolderInfo> idList = new ArrayList<>();
    private List<PersonalFolderInfo> stuList = new ArrayList<>();
    private List<PersonalFolderInfo> othList = new ArrayList<>();

    /**
     * Set by every click and long click, then read later by postImage, the upload callback and the
     * delete reply to pick the grid, storage folder and type.
     */
    private String onClickItem;//0 idcard, 1 studentcard, 2 othercard
    /**
     * Record and index of the long-pressed image, kept for deleteImageResponseListerner, which
     * removes the local row by this record's image id and the list entry at this index.
     */
    private PersonalFolderInfo itemInfo;
    private int itemPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // This sets the upload behaviour. Data above 512 KB is sent in 256 KB chunks, and smaller
        // data goes in a single put. The connect timeout is 10 seconds and the response timeout is
        // 60 seconds. The SDK ignores the JVM's proxy properties, so they are passed on when set.
        String proxyHost = System.getProperty("http.proxyHost");
        // If only http.proxyHost is set, the port falls back to 80; a port value that isn't a
        // number makes Integer.parseInt throw here, during onCreate.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .proxy(proxyHost == null ? null : new Proxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")), "", ""))
                .build();
        // One upload manager per fragment, reused by every postImage call.
        uploadManager = new UploadManager(config);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout is inflated without a parent; later code casts each grid's layout params to
        // LinearLayout.LayoutParams, so the grids must sit directly inside a LinearLayout in
        // fra_personal_folder.
        View view = inflater.inflate(R.layout.fra_personal_folder, null);
        linearLayout_personal_folder_layout = (LinearLayout) view.findViewById(R.id.linearLayout_personal_folder_layout);
        gridView_personal_folder_idcard = (GridView) view.findViewById(R.id.gridView_personal_folder_idcard);
        gridView_personal_folder_studentcard = (GridView) view.findViewById(R.id.gridView_personal_folder_studentcard);
        gridView_personal_folder_othercard = (GridView) view.findViewById(R.id.gridView_personal_folder_othercard);
        return view;
    }

    @Override
    protected void setListener() {
        // Short clicks either view or add images, and long clicks delete them; each pair of
        // listeners differs only in the list it reads and the onClickItem value it sets.
        gridView_personal_folder_idcard.setOnItemClickListener(idcardGridViewItemOnClick);
        gridView_personal_folder_studentcard.setOnItemClickListener(stucardGridViewItemOnClick);
        gridView_personal_folder_othercard.setOnItemClickListener(othcardGridViewItemOnClick);
        gridView_personal_folder_idcard.setOnItemLongClickListener(idcardGridViewItemOnLongClick);
        gridView_personal_folder_studentcard.setOnItemLongClickListener(stucardGridViewItemOnLongClick);
        gridView_personal_folder_othercard.setOnItemLongClickListener(othcardGridViewItemOnLongClick);
        // Creates loadwindows, the waiting popup that onActivityResult and deleteImage show before
        // their network calls.
        initLoadingView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        // Chooses the data source: stored rows for this guid are shown at once, and no rows means
        // a server fetch.
        boolean hasData = PersonalFolderInfoDataBase.getInstance(mActivity).hasWithGuid(loginUserInfo.getUser_guid());
        if (hasData) {
            linearLayout_personal_folder_layout.setVisibility(View.VISIBLE);
            // A null result leaves the list as it was, and the grid keeps its layout size.
            List<PersonalFolderInfo> list = PersonalFolderInfoDataBase.getInstance(mActivity).getWithGuidAndType(loginUserInfo.getUser_guid(), "idcard");
            if (list != null) {
                idList.clear();
                idList.addAll(list);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_idcard.getLayoutParams();
                int k = idList.size() + 1;
                // The grid needs one cell more than there are images, the add cell, laid out in
                // rows of three at 95 dp each and 285 dp wide. For example, 4 images give k = 5,
                // and 5 % 3 is not 0, so the rows are 5 / 3 + 1 = 2 and the height is 190 dp; 0
                // images give k = 1, one row and 95 dp.
                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                linearParams.width = Tool.dip2px(mActivity, 285);
                gridView_personal_folder_idcard.setLayoutParams(linearParams);
            }
            list = PersonalFolderInfoDataBase.getInstance(mActivity).getWithGuidAndType(loginUserInfo.getUser_guid(), "studentid");
            if (list != null) {
                stuList.clear();
                stuList.addAll(list);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_studentcard.getLayoutParams();
                int k = stuList.size() + 1;
                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                linearParams.width = Tool.dip2px(mActivity, 285);
                gridView_personal_folder_studentcard.setLayoutParams(linearParams);
            }
            list = PersonalFolderInfoDataBase.getInstance(mActivity).getWithGuidAndType(loginUserInfo.getUser_guid(), "others");
            if (list != null) {
                othList.clear();
                othList.addAll(list);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_othercard.getLayoutParams();
                int k = othList.size() + 1;
                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                linearParams.width = Tool.dip2px(mActivity, 285);
                gridView_personal_folder_othercard.setLayoutParams(linearParams);
            }
        }

        // Adapters are built on both paths, so the grids are bound even while a server fetch is
        // pending. The ID adapter gets 2 and the other two get -1, the same values used every time
        // they are rebuilt below.
        idAdapter = new CertificateAdapter(mActivity, idList, 2);
        stuAdapter = new CertificateAdapter(mActivity, stuList, -1);
        othAdapter = new CertificateAdapter(mActivity, othList, -1);

        gridView_personal_folder_idcard.setAdapter(idAdapter);
        gridView_personal_folder_studentcard.setAdapter(stuAdapter);
        gridView_personal_folder_othercard.setAdapter(othAdapter);

        // The layout stays hidden until the server answers; the success and error listeners both
        // make it visible again.
        if (!hasData) {
            linearLayout_personal_folder_layout.setVisibility(View.GONE);
            getMinePrivate();
        }
    }

    /**
     * Sends a signed POST: the token is derived from a fresh timestamp and then combined with the
     * user guid. deleteImage and getToken sign their requests the same way.
     */
    private void getMinePrivate() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "mine_private");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, getMinePrivateListener, getMinePrivateErrorListener);
    }

    /**
     * Success only stores the data and posts UPDATE_VIEW, so the parsing and the grid rebuild run
     * in the handler. The layout is made visible whether the server reports success or an error.
     */
    Response.Listener<JSONObject> getMinePrivateListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                ja = rh.getDataJsonArray();
                handler.sendEmptyMessage(UPDATE_VIEW);
            } else {
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
            linearLayout_personal_folder_layout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * A network failure shows a toast and reveals the layout, leaving the grids bound to the lists
     * as they are.
     */
    Response.ErrorListener getMinePrivateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(mActivity, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
            linearLayout_personal_folder_layout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * For UPDATE_VIEW, it replaces every stored row for the user with the reply's contents. Each
     * element of ja is a group with a type and an imgs array: a known type clears its list, saves
     * each image to the table and to the list, then rebinds and resizes that grid. Unknown types
     * are skipped, and a type missing from the reply leaves its list as loaded before.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIEW:
                    try {
                        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
                        // The old rows are removed before any new ones are added, so the table
                        // ends up mirroring the reply, not merging with it.
                        PersonalFolderInfoDataBase.getInstance(mActivity).deleteWithGuid(loginUserInfo.getUser_guid());
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            String type = jo.getString("type");
                            if (type.equals("idcard")) {
                                idList.clear();
                                JSONArray idInfo = jo.getJSONArray("imgs");
                                // A malformed image entry stops only this group's loop; the
                                // entries saved before it stay, and the grid is still rebuilt
                                // below.
                                try {
                                    for (int j = 0; j < idInfo.length(); j++) {
                                        JSONObject jo_for = idInfo.getJSONObject(j);
                                        PersonalFolderInfo personalFolderInfo = new PersonalFolderInfo();
                                        personalFolderInfo.setImg_id(jo_for.getString("id"));
                                        personalFolderInfo.setImg_url(jo_for.getString("img"));
                                        personalFolderInfo.setUser_guid(loginUserInfo.getUser_guid());
                                        personalFolderInfo.setType(type);
                                        // The stored timestamp is the local time of this save, not
                                        // a value from the server.
                                        personalFolderInfo.setAdd_timestamp(Tool.getTime());
                                        PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                        idList.add(personalFolderInfo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A new adapter is created instead of notifying the old one, and
                                // the grid height is recomputed with the same rows-of-three
                                // formula used in initData.
                                idAdapter = new CertificateAdapter(mActivity, idList, 2);
                                gridView_personal_folder_idcard.setAdapter(idAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_idcard.getLayoutParams();
                                int k = idList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_idcard.setLayoutParams(linearParams);
                            } else if (type.equals("studentid")) {
                                stuList.clear();
                                JSONArray idInfo = jo.getJSONArray("imgs");
                                try {
                                    for (int j = 0; j < idInfo.length(); j++) {
                                        JSONObject jo_for = idInfo.getJSONObject(j);
                                        PersonalFolderInfo personalFolderInfo = new PersonalFolderInfo();
                                        personalFolderInfo.setImg_id(jo_for.getString("id"));
                                        personalFolderInfo.setImg_url(jo_for.getString("img"));
                                        personalFolderInfo.setUser_guid(loginUserInfo.getUser_guid());
                                        personalFolderInfo.setType(type);
                                        personalFolderInfo.setAdd_timestamp(Tool.getTime());
                                        PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                        stuList.add(personalFolderInfo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                stuAdapter = new CertificateAdapter(mActivity, stuList, -1);
                                gridView_personal_folder_studentcard.setAdapter(stuAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_studentcard.getLayoutParams();
                                int k = stuList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_studentcard.setLayoutParams(linearParams);
                            } else if (type.equals("others")) {
                                othList.clear();
                                JSONArray idInfo = jo.getJSONArray("imgs");
                                try {
                                    for (int j = 0; j < idInfo.length(); j++) {
                                        JSONObject jo_for = idInfo.getJSONObject(j);
                                        PersonalFolderInfo personalFolderInfo = new PersonalFolderInfo();
                                        personalFolderInfo.setImg_id(jo_for.getString("id"));
                                        personalFolderInfo.setImg_url(jo_for.getString("img"));
                                        personalFolderInfo.setUser_guid(loginUserInfo.getUser_guid());
                                        personalFolderInfo.setType(type);
                                        personalFolderInfo.setAdd_timestamp(Tool.getTime());
                                        PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                        othList.add(personalFolderInfo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                othAdapter = new CertificateAdapter(mActivity, othList, -1);
                                gridView_personal_folder_othercard.setAdapter(othAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_othercard.getLayoutParams();
                                int k = othList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_othercard.setLayoutParams(linearParams);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Paths returned by the picker; postImage uploads only the first one.
     */
    private ArrayList<String> listfile = new ArrayList<>();
    //点击图片进入查看列表
    private AdapterView.OnItemClickListener idcardGridViewItemOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The grid marker is set before branching, so a picker result later knows which grid
            // it belongs to.
            onClickItem = "0";
            // Positions below size are real images; the position equal to size is the trailing add
            // cell. With 2 images, positions 0 and 1 open the viewer on all the URLs at that
            // index, and position 2 opens the picker.
            if (position != idList.size()) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < idList.size(); i++) {
                    list.add(idList.get(i).getImg_url());
                }
                Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                intent.putExtra("Forum_imgs", list);
                intent.putExtra("list_position", position);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, ImgFileListActivity.class);
                // These extras are read by ImgFileListActivity; its result returns to
                // onActivityResult under RETRUE_IMAGE_LIST.
                intent.putExtra("choiseMore", false);
                intent.putExtra("hasCamera", true);
                intent.putExtra("cropPicture", false);
                intent.putExtra("outputX", 600);
                intent.putExtra("outputY", 600);
                startActivityForResult(intent, RETRUE_IMAGE_LIST);
            }
        }
    };
    //点击图片进入查看列表
    private AdapterView.OnItemClickListener stucardGridViewItemOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the ID grid, marking the student grid with "1".
            onClickItem = "1";
            if (position != stuList.size()) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < stuList.size(); i++) {
                    list.add(stuList.get(i).getImg_url());
                }
                Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                intent.putExtra("Forum_imgs", list);
                intent.putExtra("list_position", position);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, ImgFileListActivity.class);
                intent.putExtra("choiseMore", false);
                intent.putExtra("hasCamera", true);
                intent.putExtra("cropPicture", false);
                intent.putExtra("outputX", 600);
                intent.putExtra("outputY", 600);
                startActivityForResult(intent, RETRUE_IMAGE_LIST);
            }
        }
    };
    //点击图片进入查看列表
    private AdapterView.OnItemClickListener othcardGridViewItemOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the ID grid, marking the others grid with "2".
            onClickItem = "2";
            if (position != othList.size()) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < othList.size(); i++) {
                    list.add(othList.get(i).getImg_url());
                }
                Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                intent.putExtra("Forum_imgs", list);
                intent.putExtra("list_position", position);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, ImgFileListActivity.class);
                intent.putExtra("choiseMore", false);
                intent.putExtra("hasCamera", true);
                intent.putExtra("cropPicture", false);
                intent.putExtra("outputX", 600);
                intent.putExtra("outputY", 600);
                startActivityForResult(intent, RETRUE_IMAGE_LIST);
            }
        }
    };
    //长按图片删除
    private AdapterView.OnItemLongClickListener idcardGridViewItemOnLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The grid and position are recorded before the dialog appears, because the delete
            // reply reads them after the network round trip.
            onClickItem = "0";
            itemPosition = position;
            if (position != idList.size()) {
                // The record is kept so the delete reply can remove the matching local row by its
                // image id.
                itemInfo = idList.get(position);
                final DialogHelper dh = new DialogHelper(mActivity);
                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the delete request for the pressed image, then closes the dialog;
                        // the grid changes only once the server confirms.
                        deleteImage(idList.get(position).getImg_id());
                        dialog.cancel();
                    }
                });
                dh.show("确定删除？");
            }
            // Returning true consumes the long press, including on the add cell, which shows no
            // dialog, so no short click follows it.
            return true;
        }
    };
    //长按图片删除
    private AdapterView.OnItemLongClickListener stucardGridViewItemOnLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the ID grid, for the student list with marker "1".
            onClickItem = "1";
            itemPosition = position;
            if (position != stuList.size()) {
                itemInfo = stuList.get(position);
                final DialogHelper dh = new DialogHelper(mActivity);
                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteImage(stuList.get(position).getImg_id());
                        dialog.cancel();
                    }
                });
                dh.show("确定删除？");
            }
            return true;
        }
    };
    //长按图片删除
    private AdapterView.OnItemLongClickListener othcardGridViewItemOnLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the ID grid, for the others list with marker "2".
            onClickItem = "2";
            itemPosition = position;
            if (position != othList.size()) {
                itemInfo = othList.get(position);
                final DialogHelper dh = new DialogHelper(mActivity);
                dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteImage(othList.get(position).getImg_id());
                        dialog.cancel();
                    }
                });
                dh.show("确定删除？");
            }
            return true;
        }
    };

    /**
     * The popup view is inflated from the activity's inflater with no parent and wrapped once; the
     * same LoadingDialog is shown and dismissed for every request.
     */
    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RETRUE_IMAGE_LIST:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    listfile.clear();
                    // The picker's "files" list replaces any earlier paths, so only the latest
                    // pick is uploaded.
                    listfile.addAll(bundle.getStringArrayList("files"));
                    loadwindows.showAtLocation(gridView_personal_folder_studentcard, Gravity.CENTER, 0, 0);
                    getToken();
                }
                break;
        }
    }

    private void deleteImage(String id) {
        // The popup is anchored to the student grid and centred, whichever grid started the
        // delete.
        loadwindows.showAtLocation(gridView_personal_folder_studentcard, Gravity.CENTER, 0, 0);
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        // This uses the same endpoint as the fetch; the actioncode and del_id select deletion of
        // the single image.
        hashMap.put("actioncode", "mine_private_delete");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("del_id", id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, deleteImageResponseListerner, deleteImageErrorListener);
    }

    /**
     * A transport failure hides the popup and shows Volley's message with an empty error code.
     */
    Response.ErrorListener deleteImageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            Tool.ShowError(mActivity, "", error.getMessage());
        }
    };

    /**
     * After the server confirms, the local row goes first, then the entry at itemPosition in the
     * list chosen by onClickItem, followed by a rebind and resize. For example, deleting one of 3
     * ID images leaves 2, so k = 3, which gives 1 row of 95 dp.
     */
    Response.Listener<JSONObject> deleteImageResponseListerner = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
                PersonalFolderInfoDataBase.getInstance(mActivity).deleteWithGuidAndImgId(loginUserInfo.getUser_guid(), itemInfo.getImg_id());
                if (onClickItem.equals("0")) {
                    idList.remove(itemPosition);
                    idAdapter = new CertificateAdapter(mActivity, idList, 2);
                    gridView_personal_folder_idcard.setAdapter(idAdapter);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_idcard.getLayoutParams();
                    int k = idList.size() + 1;
                    linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                    linearParams.width = Tool.dip2px(mActivity, 285);
                    gridView_personal_folder_idcard.setLayoutParams(linearParams);
                } else if (onClickItem.equals("1")) {
                    stuList.remove(itemPosition);
                    stuAdapter = new CertificateAdapter(mActivity, stuList, -1);
                    gridView_personal_folder_studentcard.setAdapter(stuAdapter);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_studentcard.getLayoutParams();
                    int k = stuList.size() + 1;
                    linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                    linearParams.width = Tool.dip2px(mActivity, 285);
                    gridView_personal_folder_studentcard.setLayoutParams(linearParams);
                } else if (onClickItem.equals("2")) {
                    othList.remove(itemPosition);
                    othAdapter = new CertificateAdapter(mActivity, othList, -1);
                    gridView_personal_folder_othercard.setAdapter(othAdapter);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_othercard.getLayoutParams();
                    int k = othList.size() + 1;
                    linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                    linearParams.width = Tool.dip2px(mActivity, 285);
                    gridView_personal_folder_othercard.setLayoutParams(linearParams);
                }
                loadwindows.dismiss();
            } else {
                loadwindows.dismiss();
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * Asks the upload endpoint for an upload token; need_callback is sent as 1, and the upload
     * callback later relies on the JSON reply from the server's callback.
     */
    private void getToken() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "img_get_upload_token_qiniu");
        hashMap.put("need_callback", "1");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_UPLOAD, getTokenResponseListerner, getTokenErrorListener);
    }

    Response.ErrorListener getTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            Toast.makeText(mActivity, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
        }
    };

    Response.Listener<JSONObject> getTokenResponseListerner = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // The token is read from the first element of the data array and passed straight to
            // postImage; the popup stays shown for the upload.
            if (rh.isResponseOK()) {
                JSONObject jo;
                try {
                    jo = (JSONObject) rh.getDataJsonArray().get(0);
                    String tokenString = jo.getString("uploadToken");
                    postImage(tokenString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadwindows.dismiss();
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * Scales the first picked file through Tool.ratioForbyte with 600 by 600 and uploads the
     * bytes. The storage key is the folder for the current grid plus Tool.getFileNameTime12(), for
     * example private_idcard/ followed by that value. The "x:" parameters are custom variables
     * that the upload service forwards to the server's callback: they name the action, the target
     * folder, the user and the key, signed with the same timestamp token scheme as the other
     * requests.
     */
    private void postImage(String qiNiuTokenString) {
        final LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        String key = null;
        byte[] data = Tool.ratioForbyte(listfile.get(0), 600, 600);
        HashMap<String, String> map = new HashMap<>();
        map.put("x:actioncode", "img_upload_callback_qiniu");
        map.put("x:user_guid", loginUserInfo.getUser_guid());
        if (onClickItem.equals("0")) {
            map.put("x:target", "private_idcard");
            key = "private_idcard/" + Tool.getFileNameTime12();
        } else if (onClickItem.equals("1")) {
            map.put("x:target", "private_studentid");
            key = "private_studentid/" + Tool.getFileNameTime12();
        } else if (onClickItem.equals("2")) {
            map.put("x:target", "private_others");
            key = "private_others/" + Tool.getFileNameTime12();
        }
        map.put("x:target_id", loginUserInfo.getUser_guid());
        map.put("x:img", key);
        map.put("x:img_index_id", "1");
        String timeStamp = Tool.getTimeStamp();
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        map.put("x:timestamp", timeStamp);
        map.put("x:token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The upload is given the data, key, token and custom variables. In the completion
        // handler, info.isOK() reports the upload itself, and response carries the server's
        // callback reply, which is checked separately. On success the first data element's img_id
        // and img_url become a new record, which is stored and appended to the list chosen by
        // onClickItem, and that grid is rebound and resized.
        uploadManager.put(data, key, qiNiuTokenString, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    ResponseHelper rh = new ResponseHelper(response);
                    if (rh.isResponseOK()) {
                        JSONObject jo;
                        try {
                            jo = (JSONObject) rh.getDataJsonArray().get(0);
                            PersonalFolderInfo personalFolderInfo = new PersonalFolderInfo();
                            personalFolderInfo.setImg_id(jo.getString("img_id"));
                            personalFolderInfo.setImg_url(jo.getString("img_url"));
                            personalFolderInfo.setUser_guid(loginUserInfo.getUser_guid());
                            // The type is set per grid below, matching the strings the table is
                            // queried with in initData.
                            personalFolderInfo.setAdd_timestamp(Tool.getTime());
                            if (onClickItem.equals("0")) {
                                personalFolderInfo.setType("idcard");
                                PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                idList.add(personalFolderInfo);
                                idAdapter = new CertificateAdapter(mActivity, idList, 2);
                                gridView_personal_folder_idcard.setAdapter(idAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_idcard.getLayoutParams();
                                int k = idList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_idcard.setLayoutParams(linearParams);
                            } else if (onClickItem.equals("1")) {
                                personalFolderInfo.setType("studentid");
                                PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                stuList.add(personalFolderInfo);
                                stuAdapter = new CertificateAdapter(mActivity, stuList, -1);
                                gridView_personal_folder_studentcard.setAdapter(stuAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_studentcard.getLayoutParams();
                                int k = stuList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_studentcard.setLayoutParams(linearParams);
                            } else if (onClickItem.equals("2")) {
                                personalFolderInfo.setType("others");
                                PersonalFolderInfoDataBase.getInstance(mActivity).add(personalFolderInfo);
                                othList.add(personalFolderInfo);
                                othAdapter = new CertificateAdapter(mActivity, othList, -1);
                                gridView_personal_folder_othercard.setAdapter(othAdapter);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_personal_folder_othercard.getLayoutParams();
                                int k = othList.size() + 1;
                                linearParams.height = Tool.dip2px(mActivity, ((k % 3 == 0) ? (k / 3) : (k / 3 + 1)) * 95);
                                linearParams.width = Tool.dip2px(mActivity, 285);
                                gridView_personal_folder_othercard.setLayoutParams(linearParams);
                            }
                            // The popup is dismissed and the success toast shown only after a
                            // record was built and added.
                            loadwindows.dismiss();
                            Toast.makeText(mActivity, R.string.tip_submitted_successfully, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadwindows.dismiss();
                        Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
                    }
                } else {
                    // The upload itself failed; a fixed error with code "1" is shown and no list
                    // is touched.
                    loadwindows.dismiss();
                    Tool.ShowError(mActivity, "1", "上传图片失败");
                }
            }
        }, new UploadOptions(map, null, false, null, null));
    }
}
