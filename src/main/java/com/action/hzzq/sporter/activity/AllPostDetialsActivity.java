/*
 * Shows one forum post with its author, time, text and image grid, a row of avatars of users who
 * liked it, and its comments in a list below. initView fills the header from the AllPostInfo
 * passed in the intent. It then seeds both lists from JSON strings cached in the local PostInfo
 * row, and sends Volley POST requests to URL_FORUM to refresh them. Each successful reply writes
 * the raw array back into that row before parsing it into the shared lists and notifying the
 * adapters. Liking and commenting update the screen and the cached row, then send a local
 * broadcast that carries the position extra so the screen that opened this one can update its row.
 * onCreate must read the extras and the login user before initView runs, because every step after
 * that uses allPostInfo and loginUserInfo.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ForumAdapter;
import com.action.hzzq.sporter.adapter.LikeAdapter;
import com.action.hzzq.sporter.adapter.PostImageAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.LikeInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.HorizontalListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.roger.quickviewpage.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情和评论
 */
public class AllPostDetialsActivity extends BaseActivity implements View.OnClickListener {
    //显示数据
    private ListView listview_allpostdetials_list;
    //头部数据
    private View headView01;
    /**
     * Second list header, which holds the avatar row of likers and the heart toggle; headView01
     * holds the author and post body.
     */
    private View headView02;
    private EditText editText_allpostdetials_content; //评论框
    private Button button_allpostdetials_send;        //发送评论

    private TextView textView_post_item_head_username;     //用户名
    private TextView textView_post_item_head_postdate;       //日期
    private TextView textView_post_item_head_postcontent;  //内容

    private GridView gridView_post_item_head_postimage;

    private HorizontalListView horizontallistview_post_item_head_likelist;
    private RelativeLayout relativeLayout_post_item_head_like;
    private ImageView imageView_post_item_head_like;

    private LinearLayout linearLayout_post_item_head_user_background;//用户头像点击背景
    private SimpleDraweeView imageView_post_item_head_userimage;    //用户头像

    /**
     * Backing list that forumAdapter draws from. setDiscussInfo only appends to it, so each refill
     * clears it first to avoid duplicate rows.
     */
    private List<PostDiscussInfo> postDiscusslist = new ArrayList<PostDiscussInfo>();//评论List
    /**
     * Backing list for likeAdapter. It is cleared and refilled the same way as the comment list.
     */
    private List<LikeInfo> likeList = new ArrayList<LikeInfo>();                    //喜欢的人List

    private ForumAdapter forumAdapter;     //评论适配器
    private LikeAdapter likeAdapter;       //喜欢适配器

    private int selectItem = 0; //条目
    private LoginUserInfo loginUserInfo;

    private AllPostInfo allPostInfo;
    /**
     * Kept as a string extra and sent back unchanged in both broadcasts, so the receiver can
     * locate the row it came from.
     */
    private String position;

    private LocalBroadcastManager mLocalBroadcastManager;//本地广播管理

    private Activity mActivity;
    private String is_member;  //用户是否是队员
    private String is_leader;  //用户是否是队长

    /**
     * Cached row for this user and post, loaded in initView. The listeners and setLikeOnItem fetch
     * their own fresh copy before they write.
     */
    private PostInfo postInfo;
    private LinearLayout ib_allpostdetials_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_post_detials);

        mActivity = this;

        // The login user's guid keys every cache lookup and goes into every request body and
        // token.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        Intent intent = getIntent();
        if (intent != null) {
            // Extras read here: info is the serialized post, position is echoed in broadcasts, and
            // is_member and is_leader are strings.
            allPostInfo = (AllPostInfo) intent.getSerializableExtra("info");
            position = intent.getStringExtra("position");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
        }

        // Runs only after the extras are read, because building the header dereferences
        // allPostInfo right away.
        initView();

    }

    /**
     * 界面初始化
     */
    private void initView() {
        ib_allpostdetials_left = (LinearLayout) this.findViewById(R.id.ib_allpostdetials_left);

        listview_allpostdetials_list = (ListView) this.findViewById(R.id.listview_allpostdetials_list);

        // Both headers are inflated with no parent; they get attached to the list by addHeaderView
        // below.
        headView01 = getLayoutInflater().inflate(R.layout.act_all_post_detials_itemhead01, null);
        headView02 = getLayoutInflater().inflate(R.layout.act_all_post_detials_itemhead02, null);

        linearLayout_post_item_head_user_background = (LinearLayout) headView01.findViewById(R.id.linearLayout_post_item_head_user_background);//用户头像点击区域
        imageView_post_item_head_userimage = (SimpleDraweeView) headView01.findViewById(R.id.imageView_post_item_head_userimage);     //用户头像
        textView_post_item_head_username = (TextView) headView01.findViewById(R.id.textView_post_item_head_username);      //用户名
        textView_post_item_head_postdate = (TextView) headView01.findViewById(R.id.textView_post_item_head_postdate);        //时间
        textView_post_item_head_postcontent = (TextView) headView01.findViewById(R.id.textView_post_item_head_postcontent);   //内容

        gridView_post_item_head_postimage = (GridView) headView01.findViewById(R.id.gridView_post_item_head_postimage);      //图片

        horizontallistview_post_item_head_likelist = (HorizontalListView) headView02.findViewById(R.id.horizontallistview_post_item_head_likelist); //喜欢的人头像
        relativeLayout_post_item_head_like = (RelativeLayout) headView02.findViewById(R.id.relativeLayout_post_item_head_like);  //自己点赞区域
        imageView_post_item_head_like = (ImageView) headView02.findViewById(R.id.imageView_post_item_head_like);      //点赞的心

        button_allpostdetials_send = (Button) findViewById(R.id.button_allpostdetials_send);
        editText_allpostdetials_content = (EditText) findViewById(R.id.editText_allpostdetials_content);

        /**
         * 设置头部信息
         */
        //用户头像
        imageView_post_item_head_userimage.setImageURI(Uri.parse(allPostInfo.getUser_logo()));
        //用户名字
        textView_post_item_head_username.setText(allPostInfo.getNick_name());
        //时间
        textView_post_item_head_postdate.setText(allPostInfo.getForum_dtime());
        //内容
        textView_post_item_head_postcontent.setText(allPostInfo.getForum_content());

        //图片
        if (allPostInfo.getForum_imgs().size() != 0) {
            PostImageAdapter adapter = new PostImageAdapter(mActivity, allPostInfo.getForum_imgs());
            gridView_post_item_head_postimage.setAdapter(adapter);

            // The cast expects the grid's parent in the header layout to be a LinearLayout. Any
            // other parent type would throw ClassCastException here.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView_post_item_head_postimage.getLayoutParams(); //取图片网格当前的布局参数
            //每行3张图片，每行高95dp
            int imageHeight;
            // Row count is the ceiling of images divided by 3, times 95 dp. For example, 6 images
            // give 6/3*95 = 190 dp, and 4 images give 1*95+95 = 190 dp.
            if (allPostInfo.getForum_imgs().size() % 3 == 0) {
                imageHeight = allPostInfo.getForum_imgs().size() / 3 * 95;
            } else {
                imageHeight = allPostInfo.getForum_imgs().size() / 3 * 95 + 95;
            }

            linearParams.height = Tool.dip2px(mActivity, (imageHeight));
            // Width is fixed at 285 dp, which is three 95 dp columns, so the grid wraps after
            // three images.
            linearParams.width = Tool.dip2px(mActivity, 285);
            gridView_post_item_head_postimage.setLayoutParams(linearParams); //应用设置好的布局参数

            /**
             * 图片点击事件
             */
            gridView_post_item_head_postimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hands the full image list and the tapped index to the viewer. The handler's
                    // position parameter hides the activity field of the same name.
                    Intent intent = new Intent(mActivity, ImageDetailActivity.class);
                    intent.putExtra("Forum_imgs", allPostInfo.getForum_imgs());
                    intent.putExtra("list_position", position);
                    startActivity(intent);
                }
            });

        } else {
            gridView_post_item_head_postimage.setVisibility(View.GONE);
        }

        //数据放到头部以前
        listview_allpostdetials_list.addHeaderView(headView01, null, false);
        listview_allpostdetials_list.addHeaderView(headView02, null, false);

        // Looks up the cached row by user guid and forum id. The code after this expects a row to
        // exist.
        postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                loginUserInfo.getUser_guid(),
                allPostInfo.getForum_id());

        // The two parse blocks are kept separate, so a malformed comment cache still lets the
        // likes load. A failure only prints a stack trace and leaves whatever was parsed so far.
        try {
            if (!TextUtils.isEmpty(postInfo.getFollow_array_all())) {
                JSONArray ja = new JSONArray(postInfo.getFollow_array_all());
                setDiscussInfo(ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(postInfo.getLike_array())) {
                JSONArray ja = new JSONArray(postInfo.getLike_array());
                setLikeInfo(ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adapters are built after the cache is parsed, so the first render shows cached data
        // until the network replies replace it.
        forumAdapter = new ForumAdapter(mActivity, postDiscusslist);
        listview_allpostdetials_list.setAdapter(forumAdapter);

        likeAdapter = new LikeAdapter(mActivity, likeList);
        horizontallistview_post_item_head_likelist.setAdapter(likeAdapter);

        //是否点赞
        //判断我是否点赞
        if (allPostInfo.getIs_liked().equals("1")) {
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
        } else {
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
        }

        //左点击
        ib_allpostdetials_left.setOnClickListener(this);
        //点赞
        relativeLayout_post_item_head_like.setOnClickListener(this);
        //发送按钮
        button_allpostdetials_send.setOnClickListener(this);

        linearLayout_post_item_head_user_background.setOnClickListener(this);

        //获取数据
        getPostDiscussList();//评论
        //获取喜欢数据
        getPostLikeList();

    }

    //左点击，发送点击，点赞，用户头像

    @Override
    public void onClick(View v) {
        // Routes taps by view id for the back area, the send button, the author's avatar area and
        // the like area.
        switch (v.getId()) {
            case R.id.ib_allpostdetials_left:
                finish();
                break;
            case R.id.button_allpostdetials_send:
                keyboardForces();
                discussPost();
                break;
            case R.id.linearLayout_post_item_head_user_background:
                /**
                 * 跳转到个人信息界面
                 */
                goToFriendsMessageActivity();
                break;
            case R.id.relativeLayout_post_item_head_like:
                /**
                 * 点赞
                 */
                setLikeOnItem();
                break;
        }
    }

    /**
     * 跳转到个人信息界面
     */
    private void goToFriendsMessageActivity() {

        // Reads the login record again instead of using the field, so a login made after onCreate
        // is seen here.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        // An empty guid is treated as logged out. A dialog offers the login screen, and its
        // positive button also closes the dialog.
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(mActivity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    //跳转到登录界面
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);

                    dialog.cancel();//关闭对话框
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));

        } else {
            // Opens the profile of the post's author, not the viewer, using the author's guid,
            // logo and nickname.
            Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
            intent.putExtra("user_id", allPostInfo.getUser_guid());
            intent.putExtra("user_logo", allPostInfo.getUser_logo());
            intent.putExtra("nickname", allPostInfo.getNick_name());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 点赞操作
     */
    private void setLikeOnItem() {

        //判断我是否点赞
        if (allPostInfo.getIs_liked().equals("1")) {
            //取消执行的操作
            setLike("cancel", allPostInfo.getForum_id());
            //、取消之后红心变
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
            //将点赞数减1显示
            Integer num = Integer.parseInt(allPostInfo.getLikes_num()) - 1;
            // The change is optimistic: the request has already been sent, but the count and flag
            // change without waiting for its reply, and a failed reply does not undo them. For
            // example, likes_num "5" becomes "4". A non-numeric count would throw
            // NumberFormatException.
            allPostInfo.setLikes_num(String.valueOf(num));
            //标记为未点赞
            allPostInfo.setIs_liked("0");

            // Writes the new flag and count into the cached row, so reopening the post or the list
            // shows the toggled state.
            PostInfo postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                    loginUserInfo.getUser_guid(),
                    allPostInfo.getForum_id()
            );
            postInfo.setIs_liked(allPostInfo.getIs_liked());
            postInfo.setLikes_num(allPostInfo.getLikes_num());

            PostInfoDataBase.getInstance(mActivity).update(postInfo);

        } else {
            //喜欢执行的操作
            setLike("likes", allPostInfo.getForum_id());
            //喜欢之后红心变
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
            //将点赞数加1显示
            Integer num = Integer.parseInt(allPostInfo.getLikes_num()) + 1;
            // Mirror of the cancel branch. For example, "5" becomes "6" and is_liked becomes "1".
            allPostInfo.setLikes_num(String.valueOf(num));
            //标记为已点赞
            allPostInfo.setIs_liked("1");

            PostInfo postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                    loginUserInfo.getUser_guid(),
                    allPostInfo.getForum_id()
            );
            postInfo.setIs_liked(allPostInfo.getIs_liked());
            postInfo.setLikes_num(allPostInfo.getLikes_num());

            PostInfoDataBase.getInstance(mActivity).update(postInfo);

        }

        //发送广播刷新点赞
        Intent intent = new Intent();
        // The action string must equal the one the receiver registers, or the list screen is never
        // told.
        intent.setAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");//action与接收器相同

        intent.putExtra("position", position);
        // Sends the values after the toggle, so the receiver can copy them directly.
        intent.putExtra("is_liked", allPostInfo.getIs_liked());
        intent.putExtra("likes_num", allPostInfo.getLikes_num());

        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 获取评论列表
     */
    private void getPostDiscussList() {
        // Request body for the comment list. Every request in this class signs the same way: a
        // timestamp, a token built from that timestamp, then a token built from the result and the
        // user guid.
        HashMap<String, String> paramsGetPostDiscuss = new HashMap<String, String>();
        paramsGetPostDiscuss.put("actioncode", "forum_detail_follow");
        paramsGetPostDiscuss.put("user_guid", loginUserInfo.getUser_guid());
        paramsGetPostDiscuss.put("forum_id", allPostInfo.getForum_id());

        String timestamp = Tool.getTimeStamp();
        paramsGetPostDiscuss.put("timestamp", timestamp);

        // The token is built in two steps. The timestamp token is an input to the user-guid token,
        // so both calls are needed, in this order.
        String timeToken = MessageTokenEncode.getTimeStampToken(timestamp);
        String token = MessageTokenEncode.getUserGuidToken(timeToken, loginUserInfo.getUser_guid());
        paramsGetPostDiscuss.put("token", token);

        // The reply is handled by the listener fields declared below, which Volley calls on the
        // main thread.
        VolleyQueue.getInstance(mActivity).onRequestPost(paramsGetPostDiscuss, UrlUtil.URL_FORUM, getPostDiscussResponseListener, getPostDiscussErrorListener);
    }

    /**
     * 帖子评论列表的网络响应
     */
    Response.Listener<JSONObject> getPostDiscussResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            ResponseHelper rh = null;
            rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {

                // Cleared before parsing because setDiscussInfo appends; without this, every
                // refresh would duplicate the comments.
                postDiscusslist.clear();

                JSONArray ja = rh.getDataJsonArray();

                // The raw array is saved to the cache before it is parsed, so the stored copy
                // always matches the last good server reply, even if parsing stops partway.
                PostInfo postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                        loginUserInfo.getUser_guid(),
                        allPostInfo.getForum_id());

                postInfo.setFollow_array_all(ja.toString());

                PostInfoDataBase.getInstance(mActivity).update(postInfo);

                //解析返回来的数据
                setDiscussInfo(ja);

                forumAdapter.notifyDataSetChanged();

            } else {

                // A reply that is not OK passes its code and message to ShowError, and the list
                // keeps its current contents.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());

            }
        }

    };

    /**
     * 帖子评论列表的网络错误监听
     */
    Response.ErrorListener getPostDiscussErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // A transport failure has no server error code, so an empty string is passed as the
            // code.
            ShowError("", error.getMessage());

        }

    };

    /**
     * 获取喜欢列表
     */
    private void getPostLikeList() {
        // Same signing scheme as the comment request, with action code forum_likes_users.
        HashMap<String, String> paramsgetPostLike = new HashMap<String, String>();
        paramsgetPostLike.put("actioncode", "forum_likes_users");
        paramsgetPostLike.put("user_guid", loginUserInfo.getUser_guid());
        paramsgetPostLike.put("forum_id", allPostInfo.getForum_id());

        String timestamp = Tool.getTimeStamp();
        paramsgetPostLike.put("timestamp", timestamp);

        String timeToken = MessageTokenEncode.getTimeStampToken(timestamp);

        String token = MessageTokenEncode.getUserGuidToken(timeToken, loginUserInfo.getUser_guid());
        paramsgetPostLike.put("token", token);

        VolleyQueue.getInstance(mActivity).onRequestPost(paramsgetPostLike, UrlUtil.URL_FORUM, getPostLikeResponseListener, getPostLikeErrorListener);
    }

    /**
     * 点赞/取消点赞
     *
     * @param string "likes" 点赞，"cancel" 取消
     * @param id     帖子id
     */
    private void setLike(String string, String id) {
        HashMap<String, String> paramPostLike = new HashMap<String, String>();
        paramPostLike.put("actioncode", "forum_likes");
        paramPostLike.put("user_guid", loginUserInfo.getUser_guid());
        paramPostLike.put("forum_id", id);
        paramPostLike.put("todo", string);

        String timestamp = Tool.getTimeStamp();
        paramPostLike.put("timestamp", timestamp);

        String timeToken = MessageTokenEncode.getTimeStampToken(timestamp);

        String token = MessageTokenEncode.getUserGuidToken(timeToken, loginUserInfo.getUser_guid());
        paramPostLike.put("token", token);

        VolleyQueue.getInstance(mActivity).onRequestPost(paramPostLike, UrlUtil.URL_FORUM, setLikeResponseListener, setLikePostErrorListener);
    }

    /**
     * 点赞/取消点赞的网络响应
     */
    Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = null;
            rh = new ResponseHelper(response);
            // Success only refetches the liker list so the avatars match the server. The like
            // count shown here is the one already set optimistically.
            if (rh.isResponseOK()) {
                //刷新列表
                getPostLikeList();

            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }

    };

    /**
     * 点赞/取消点赞的网络错误监听
     */
    Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            ShowError("", error.getMessage());

        }
    };

    /**
     * 喜欢的网络响应
     */
    Response.Listener<JSONObject> getPostLikeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            ResponseHelper rh = null;
            rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {

                // Cleared before the refill because setLikeInfo appends.
                likeList.clear();

                JSONArray ja = rh.getDataJsonArray();

                PostInfo postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                        loginUserInfo.getUser_guid(),
                        allPostInfo.getForum_id());

                // Same order as for comments: cache the raw array, parse it, then notify the
                // adapter.
                postInfo.setLike_array(ja.toString());

                PostInfoDataBase.getInstance(mActivity).update(postInfo);

                //解析返回来的数据
                setLikeInfo(ja);

                likeAdapter.notifyDataSetChanged();

            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }

    };

    /**
     * 喜欢的网络错误监听
     */
    Response.ErrorListener getPostLikeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            ShowError("", error.getMessage());

        }

    };

    /**
     * 解析评论列表返回数据JSONArray
     */
    private void setDiscussInfo(JSONArray ja) {
        // Each element must have all five keys, because getString throws on a missing key. On a
        // throw at index i, items 0 to i-1 stay in the list and the rest are skipped.
        try {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                PostDiscussInfo info = new PostDiscussInfo();
                info.setForum_follow_content(jo.getString("forum_follow_content"));
                info.setForum_follow_dtime(jo.getString("forum_follow_dtime"));
                info.setNick_name(jo.getString("nick_name"));
                info.setForum_follow_id(jo.getString("forum_follow_id"));
                info.setUser_guid(jo.getString("user_guid"));

                postDiscusslist.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析点赞列表返回数据JSONArray
     */
    private void setLikeInfo(JSONArray ja) {
        // Reads only user_guid and user_logo for each liker. A missing key stops the loop, and the
        // items read before it are kept.
        try {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                LikeInfo info = new LikeInfo();

                info.setUser_guid(jo.getString("user_guid"));
                info.setUser_logo(jo.getString("user_logo"));

                likeList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the text most recently sent. The reply listener reads it to build the local copy of
     * the new comment, so it reflects whichever send happened last.
     */
    private String discussPostContent = "";

    /**
     * 发送评论
     */
    private void discussPost() {
        discussPostContent = editText_allpostdetials_content.getText().toString();

        // Empty text shows a toast and sends nothing. isEmpty checks only the length, so text made
        // of spaces is sent.
        if (TextUtils.isEmpty(discussPostContent)) {
            Toast.makeText(mActivity, R.string.tip_post_commont_cannot_be_empty, Toast.LENGTH_LONG).show();
        } else {
            //发送前清空输入框
            editText_allpostdetials_content.setText("");
            // The field is cleared before the request is sent, so a failed send leaves the field
            // empty.
            HashMap<String, String> paramsdiscusspost = new HashMap<String, String>();
            paramsdiscusspost.put("actioncode", "forum_follow_new");
            paramsdiscusspost.put("user_guid", loginUserInfo.getUser_guid());
            paramsdiscusspost.put("forum_id", allPostInfo.getForum_id());
            paramsdiscusspost.put("follow_content", discussPostContent);

            String timestamp = Tool.getTimeStamp();
            paramsdiscusspost.put("timestamp", timestamp);

            String timeToken = MessageTokenEncode.getTimeStampToken(timestamp);

            String token = MessageTokenEncode.getUserGuidToken(timeToken, loginUserInfo.getUser_guid());
            paramsdiscusspost.put("token", token);

            VolleyQueue.getInstance(mActivity).onRequestPost(paramsdiscusspost, UrlUtil.URL_FORUM, discussPostResponseListener, discussPostErrorListener);
        }
    }

    /**
     * 评论结果返回响应
     */
    Response.Listener<JSONObject> discussPostResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = null;
            rh = new ResponseHelper(response);
            // The new comment combines the id returned by the server with the local text, the
            // local time and the login user's nickname and guid.
            if (rh.isResponseOK()) {

                // If any JSON step below throws, the catch is empty, so the cached row is not
                // updated and no broadcast or toast follows.
                try {
                    PostDiscussInfo info = new PostDiscussInfo();
                    JSONArray ja = rh.getDataJsonArray();

                    // The new comment's id is taken from the first element of the reply's data
                    // array.
                    JSONObject jo = ja.getJSONObject(0);

                    info.setForum_follow_id(jo.getString("forum_follow_id"));
                    info.setForum_follow_content(discussPostContent);
                    info.setForum_follow_dtime(Tool.getTime());
                    info.setNick_name(loginUserInfo.getNickname());
                    info.setUser_guid(loginUserInfo.getUser_guid());

                    Gson gson = new Gson();
                    // The new comment is serialized so it can be spliced as text into the cached
                    // JSON array strings below.
                    String infoJson = gson.toJson(info);


                    PostInfo postInfo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                            loginUserInfo.getUser_guid(),
                            allPostInfo.getForum_id());
                    // An empty or "[]" cache becomes a one-element array, for example [X].
                    if (TextUtils.isEmpty(postInfo.getFollow_array_all()) || postInfo.getFollow_array_all().equals("[]")) {

                        postInfo.setFollow_array_all("[" + infoJson + "]");

                    } else {
                        // Appends by turning ']' into ',' and adding the new object plus a closing
                        // bracket. For example, [A] becomes [A,X].
                        postInfo.setFollow_array_all(postInfo.getFollow_array_all().replace("]", ",") + infoJson + "]");

                    }

                    // follow_array is a short preview. It grows only while it has fewer than 2
                    // entries, so [A] becomes [A,X], while [A,B] stays as it is.
                    if (postInfo.getFollow_array().equals("[]")) {

                        postInfo.setFollow_array("[" + infoJson + "]");

                    } else {

                        JSONArray jsonArray = new JSONArray(postInfo.getFollow_array());

                        if (jsonArray.length() < 2) {

                            postInfo.setFollow_array(postInfo.getFollow_array().replace("]", ",") + infoJson + "]");

                        }
                    }

                    // Rebuilds the list from the whole updated cache instead of adding one item,
                    // so the screen matches the stored array exactly.
                    postDiscusslist.clear();

                    JSONArray jsonArray = new JSONArray(postInfo.getFollow_array_all());
                    setDiscussInfo(jsonArray);
                    forumAdapter.notifyDataSetChanged();

                    // The comment count comes from the rebuilt list size. For example, 3 cached
                    // comments plus the new one stores "4".
                    postInfo.setForum_follows_num(String.valueOf(postDiscusslist.size()));
                    PostInfoDataBase.getInstance(mActivity).update(postInfo);

                    //发送广播刷新评论
                    Intent intent = new Intent();
                    // Action for comment updates. It must match the receiver; the broadcast
                    // carries the position, the new count and the new comment object.
                    intent.setAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");//action与接收器相同

                    intent.putExtra("position", position);
                    intent.putExtra("forum_follows_num", postInfo.getForum_follows_num());
                    intent.putExtra("info", info);

                    mLocalBroadcastManager.sendBroadcast(intent);

                    Toast.makeText(mActivity, R.string.tip_comments_success, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {

                }

            } else {
                // The server rejected the comment. The input was already cleared, so the text is
                // not restored.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }

    };

    /**
     * 评论操作错误监听
     */
    Response.ErrorListener discussPostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Transport failure for the comment request, reported with an empty code like the
            // other error listeners.
            ShowError("", error.getMessage());

        }

    };
}
