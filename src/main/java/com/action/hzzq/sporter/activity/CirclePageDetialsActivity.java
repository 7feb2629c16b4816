/*
 * Shows one forum post in detail: a header with the author, date, text and image grid, a row of
 * users who liked it, and the list of comments under it. onCreate takes the post and its list
 * position from the launching intent, then initView fills the headers, shows comments and likers
 * cached as JSON strings in the local CirclePageInfo row, and asks the server for fresh copies.
 * Every server call posts an actioncode, the user guid, the forum id, a timestamp and a token
 * derived from that timestamp to the forum URL through VolleyQueue. Success listeners rewrite the
 * cached JSON, rebuild the shared backing lists and notify the adapters. Liking and commenting
 * also update the cached row and send a local broadcast carrying the position, so another screen
 * can refresh that post's row.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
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
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.LikeInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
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


public class CirclePageDetialsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The activity itself, used as the Context for database singletons, adapters, toasts and
     * intents.
     */
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    private LocalBroadcastManager mLocalBroadcastManager;

    private ForumAdapter forumAdapter;
    private LikeAdapter likeAdapter;

    private CirclePageInfo circlePageInfo;

    private LinearLayout ib_allpostdetials_left;
    private ListView listview_allpostdetials_list;
    private View headView01,headView02;
    private SimpleDraweeView imageView_post_item_head_userimage;
    private TextView textView_post_item_head_username,textView_post_item_head_postdate,
    textView_post_item_head_postcontent;
    private GridView gridView_post_item_head_postimage;
    private HorizontalListView horizontallistview_post_item_head_likelist;
    private RelativeLayout relativeLayout_post_item_head_like;
    private ImageView imageView_post_item_head_like;
    private Button button_allpostdetials_send;
    private EditText editText_allpostdetials_content;

    /**
     * The post passed in through the intent; its like state and like count are changed in place
     * when the like button is tapped.
     */
    private AllPostInfo allPostInfo;
    /**
     * Received as a string extra and only sent back unchanged in the broadcasts, so a receiver can
     * find which row to update.
     */
    private String position;

    /**
     * Backing list shared with forumAdapter. It is filled only by setDiscussInfo, which appends,
     * so every refill must clear it first.
     */
    private List<PostDiscussInfo> postDiscusslist = new ArrayList<PostDiscussInfo>();
    /**
     * Backing list shared with likeAdapter, filled by setLikeInfo under the same clear-then-append
     * rule.
     */
    private List<LikeInfo> likeList = new ArrayList<LikeInfo>();
    private int selectItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_post_detials);
        mActivity = this;

        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        // The extras are read before initView, because initView reads allPostInfo from its first
        // use on.
        Intent intent = getIntent();
        if(intent!=null){
            allPostInfo = (AllPostInfo) intent.getSerializableExtra("info");
            position = intent.getStringExtra("position");
        }

        initView();


    }
    private void initView(){

        ib_allpostdetials_left = (LinearLayout)findViewById(R.id.ib_allpostdetials_left);
        listview_allpostdetials_list = (ListView)findViewById(R.id.listview_allpostdetials_list);

        // Both headers are inflated without a parent and attached to the list later through
        // addHeaderView.
        headView01= getLayoutInflater().inflate(R.layout.act_all_post_detials_itemhead01, null);
        headView02= getLayoutInflater().inflate(R.layout.act_all_post_detials_itemhead02, null);

        imageView_post_item_head_userimage = (SimpleDraweeView)headView01.findViewById(R.id.imageView_post_item_head_userimage);
        textView_post_item_head_username = (TextView)headView01.findViewById(R.id.textView_post_item_head_username);
        textView_post_item_head_postdate = (TextView)headView01.findViewById(R.id.textView_post_item_head_postdate);
        textView_post_item_head_postcontent = (TextView)headView01.findViewById(R.id.textView_post_item_head_postcontent);
        gridView_post_item_head_postimage = (GridView)headView01.findViewById(R.id.gridView_post_item_head_postimage);

        horizontallistview_post_item_head_likelist = (HorizontalListView)headView02.findViewById(R.id.horizontallistview_post_item_head_likelist);
        relativeLayout_post_item_head_like = (RelativeLayout)headView02.findViewById(R.id.relativeLayout_post_item_head_like);
        imageView_post_item_head_like = (ImageView)headView02.findViewById(R.id.imageView_post_item_head_like);

        button_allpostdetials_send = (Button)findViewById(R.id.button_allpostdetials_send);
        editText_allpostdetials_content = (EditText)findViewById(R.id.editText_allpostdetials_content);

        imageView_post_item_head_userimage.setImageURI(Uri.parse(allPostInfo.getUser_logo()));
        textView_post_item_head_username.setText(allPostInfo.getNick_name());
        textView_post_item_head_postdate.setText(allPostInfo.getForum_dtime());
        textView_post_item_head_postcontent.setText(allPostInfo.getForum_content());
        // With no images the grid is hidden, so the text ends the first header.
        if(allPostInfo.getForum_imgs().size()!=0){

            PostImageAdapter adapter = new PostImageAdapter(mActivity,allPostInfo.getForum_imgs());
            gridView_post_item_head_postimage.setAdapter(adapter);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) gridView_post_item_head_postimage.getLayoutParams();
            // Height is the number of grid rows times 95dp, with rows = ceil(n / 3). For 4 images,
            // 4 / 3 = 1 with remainder 1, so 2 rows and 190dp. For 6 images there are exactly 2
            // rows, also 190dp. The 285dp width gives room for three 95dp columns.
            linearParams.height = Tool.dip2px(mActivity, (allPostInfo.getForum_imgs().size()%3==0?allPostInfo.getForum_imgs().size()/3:allPostInfo.getForum_imgs().size()/3+1)*95);
            linearParams.width = Tool.dip2px(mActivity, 285);

            gridView_post_item_head_postimage.setLayoutParams(linearParams);

            gridView_post_item_head_postimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int i, long id) {
                    // The viewer gets the whole image list and the tapped index, so it opens on
                    // that image.
                    Intent intent = new Intent(mActivity,ImageDetailActivity.class);
                    intent.putExtra("Forum_imgs", allPostInfo.getForum_imgs());
                    intent.putExtra("list_position", i);
                    startActivity(intent);
                }
            });

        }else{
            gridView_post_item_head_postimage.setVisibility(View.GONE);
        }

        // Headers are added before setAdapter, which older ListView versions require. Passing
        // false makes them unselectable, so taps on them are handled only by their own child
        // views.
        listview_allpostdetials_list.addHeaderView(headView01,null,false);
        listview_allpostdetials_list.addHeaderView(headView02,null,false);

        // The cached row for this user and post. Its JSON strings let the comments and likers show
        // before any network reply arrives.
        circlePageInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(loginUserInfo.getUser_guid(), allPostInfo.getForum_id());

        // The comment and like caches are parsed in separate try blocks, so a broken comment
        // string still lets the likers load.
        try {
            if(!TextUtils.isEmpty(circlePageInfo.getFollow_array_all())){
                JSONArray ja = new JSONArray(circlePageInfo.getFollow_array_all());
                setDiscussInfo(ja);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(!TextUtils.isEmpty(circlePageInfo.getLike_array())){
                JSONArray ja = new JSONArray(circlePageInfo.getLike_array());
                setLikeInfo(ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapters wrap the same list instances that the listeners later clear and refill, so
        // notifyDataSetChanged is enough to redraw.
        forumAdapter = new ForumAdapter(mActivity, postDiscusslist);
        listview_allpostdetials_list.setAdapter(forumAdapter);

        likeAdapter = new LikeAdapter(mActivity, likeList);
        horizontallistview_post_item_head_likelist.setAdapter(likeAdapter);

        // An is_liked value of "1" means the current user has liked the post; any other value
        // shows the empty icon.
        if(allPostInfo.getIs_liked().equals("1")){
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
        }else{
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
        }


        ib_allpostdetials_left.setOnClickListener(this);
        relativeLayout_post_item_head_like.setOnClickListener(this);
        button_allpostdetials_send.setOnClickListener(this);

        // Fresh data is requested only after the cached data is on screen. Each reply replaces the
        // list it belongs to.
        getPostDiscussList();
        getPostLikeList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_allpostdetials_left:
                finish();
                break;
            case R.id.button_allpostdetials_send:
                keyboardForces();
                discussPost();
                break;
            case R.id.relativeLayout_post_item_head_like:
                setLikeOnItem();
                break;
            default:
                break;
        }
    }
    /**
     * Toggles the like without waiting for the server. It sends the request, swaps the icon,
     * shifts likes_num by one, flips is_liked and writes both to the cached row. For example,
     * liked "1" with count "5" becomes "0" with "4". likes_num must hold a decimal integer for
     * parseInt. The server reply only triggers a reload of the likers row, and the local count is
     * not rolled back.
     */
    private void setLikeOnItem(){

        if(allPostInfo.getIs_liked().equals("1")){
            setLike("cancel",allPostInfo.getForum_id());
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
            allPostInfo.setLikes_num(String.valueOf(Integer.parseInt(allPostInfo.getLikes_num())-1));
            allPostInfo.setIs_liked("0");

            // The row is looked up again instead of reusing circlePageInfo, so fields saved since
            // initView are not overwritten with stale values.
            CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                    loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
            postInfo.setIs_liked(allPostInfo.getIs_liked());
            postInfo.setLikes_num(allPostInfo.getLikes_num());
            CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);

        }else{
            setLike("likes",allPostInfo.getForum_id());
            imageView_post_item_head_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
            allPostInfo.setLikes_num(String.valueOf(Integer.parseInt(allPostInfo.getLikes_num())+1));
            allPostInfo.setIs_liked("1");

            CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                    loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
            postInfo.setIs_liked(allPostInfo.getIs_liked());
            postInfo.setLikes_num(allPostInfo.getLikes_num());
            CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
        }

        // Tells the screen that opened this one which post changed and what its new like state and
        // count are.
        Intent intent = new Intent();
        intent.setAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        intent.putExtra("position", position);
        intent.putExtra("is_liked", allPostInfo.getIs_liked());
        intent.putExtra("likes_num", allPostInfo.getLikes_num());
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Requests the comment list for this post. The token is built in two steps: first from the
     * timestamp, then combined with the user guid, and the same timestamp is sent alongside it.
     */
    private void getPostDiscussList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_detail_follow");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("forum_id", allPostInfo.getForum_id());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        String UserGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        hashMap.put("token", UserGuidToken);

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, getPostDiscussResponseListener, getPostDiscussErrorListener);
    }

    Response.Listener<JSONObject> getPostDiscussResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The list is cleared first because setDiscussInfo appends, and the cached
                // comments loaded in initView would otherwise show twice.
                postDiscusslist.clear();
                JSONArray ja = rh.getDataJsonArray();
                CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                        loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
                // The raw server array is stored as text, so the next visit can show these
                // comments before the network responds.
                postInfo.setFollow_array_all(ja.toString());
                CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);
                setDiscussInfo(ja);
                forumAdapter.notifyDataSetChanged();

            } else {
                // A server-side failure passes the server's error code and message to ShowError.
                // The network error listeners pass an empty code instead.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener getPostDiscussErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };

    /**
     * Turns each array object into a PostDiscussInfo and appends it to postDiscusslist. A missing
     * key makes getString throw, which ends the loop, but the entries parsed before it stay in the
     * list.
     */
    private void setDiscussInfo(JSONArray ja){
        try {
            for(int i=0;i<ja.length();i++){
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
     * Same request pattern as getPostDiscussList, with the forum_likes_users action code, to fetch
     * the users who liked the post.
     */
    private void getPostLikeList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_likes_users");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("forum_id", allPostInfo.getForum_id());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        String UserGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        hashMap.put("token", UserGuidToken);

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, getPostLikeResponseListener, getPostLikeErrorListener);
    }

    Response.Listener<JSONObject> getPostLikeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Cleared before the refill for the same reason as the comment list: setLikeInfo
                // only appends.
                likeList.clear();
                JSONArray ja = rh.getDataJsonArray();

                CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                        loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
                postInfo.setLike_array(ja.toString());
                CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);

                setLikeInfo(ja);
                likeAdapter.notifyDataSetChanged();

            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener getPostLikeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };

    /**
     * Reads only user_guid and user_logo for each liker; nothing else from the objects is kept.
     */
    private void setLikeInfo(JSONArray ja){
        try {
            for(int i=0;i<ja.length();i++){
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

    private void setLike(String command,String id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_likes");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("forum_id", id);
        hashMap.put("todo", command);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        String UserGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        hashMap.put("token", UserGuidToken);

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, setLikeResponseListener, setLikePostErrorListener);
    }

    Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // After the server accepts the change, the likers row is fetched again so the avatars
            // match the server.
            if (rh.isResponseOK()) {
                getPostLikeList();

            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };

    /**
     * Holds the text being sent so the response listener can build the local comment entry. A
     * second send before the first reply arrives replaces it, so the first reply would use the
     * newer text.
     */
    private String discussPostContent = "";
    private void discussPost(){
        discussPostContent = editText_allpostdetials_content.getText().toString();
        // Empty input shows a toast and sends nothing. Otherwise the field is cleared before the
        // request goes out.
        if(TextUtils.isEmpty(discussPostContent)){
            Toast.makeText(mActivity, R.string.tip_post_commont_cannot_be_empty, Toast.LENGTH_LONG).show();
        }else{
            editText_allpostdetials_content.setText("");
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("actioncode", "forum_follow_new");
            hashMap.put("user_guid", loginUserInfo.getUser_guid());
            hashMap.put("forum_id", allPostInfo.getForum_id());
            hashMap.put("follow_content", discussPostContent);
            String timeStamp = Tool.getTimeStamp();
            hashMap.put("timestamp", timeStamp);
            String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
            String UserGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
            hashMap.put("token", UserGuidToken);

            VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, discussPostResponseListener, discussPostErrorListener);
        }
    }

    Response.Listener<JSONObject> discussPostResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // The reply carries only the new comment's id, in the first object of its data array.
            // The other fields are filled locally from the sent text, the current time and the
            // logged-in user.
            if (rh.isResponseOK()) {

                try {

                    PostDiscussInfo info = new PostDiscussInfo();
                    info.setForum_follow_id(rh.getDataJsonArray().getJSONObject(0).getString("forum_follow_id"));
                    info.setForum_follow_content(discussPostContent);
                    info.setForum_follow_dtime(Tool.getTime());
                    info.setNick_name(loginUserInfo.getNickname());
                    info.setUser_guid(loginUserInfo.getUser_guid());
                    Gson gson = new Gson();
                    // Gson turns the entry into JSON that is spliced into the cached array.
                    // setDiscussInfo later reads it back by key, so the names Gson writes must
                    // match those keys.
                    String intoJson = gson.toJson(info);

                    CirclePageInfo postInfo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                            loginUserInfo.getUser_guid(), allPostInfo.getForum_id());
                    // An empty cache or "[]" becomes a new one-element array.
                    if(TextUtils.isEmpty(postInfo.getFollow_array_all()) || postInfo.getFollow_array_all().equals("[]")){
                        postInfo.setFollow_array_all("["+intoJson+"]");
                    }else{
                        // Append the new comment before the closing bracket of the cached array
                        String followArray = postInfo.getFollow_array_all();
                        // The new object goes in before the last "]". For example, "[A]" with new
                        // object B becomes "[A" + "," + B + "]" = "[A,B]". If there is no "]", the
                        // whole string is kept and B and "]" are added after it.
                        int end = followArray.lastIndexOf("]");
                        postInfo.setFollow_array_all((end < 0 ? followArray : followArray.substring(0, end) + ",")+intoJson+"]");
                    }
                    // The list is rebuilt from the spliced string rather than appended to, so it
                    // shows exactly what is cached.
                    postDiscusslist.clear();
                    setDiscussInfo(new JSONArray(postInfo.getFollow_array_all()));
                    forumAdapter.notifyDataSetChanged();

                    // The comment count saved and broadcast is the size of the rebuilt list. If
                    // parsing throws, the catch skips this update, the broadcast and the success
                    // toast.
                    postInfo.setForum_follows_num(String.valueOf(postDiscusslist.size()));
                    CirclePageInfoDataBase.getInstance(mActivity).update(postInfo);

                    // Sends the position and new comment count so the screen that opened this one
                    // can update the post's comment total.
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
                    intent.putExtra("position", position);
                    intent.putExtra("forum_follows_num", postInfo.getForum_follows_num());
                    mLocalBroadcastManager.sendBroadcast(intent);

                    Toast.makeText(mActivity, R.string.tip_comments_success, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener discussPostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };
}
