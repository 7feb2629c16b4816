/*
 * Collects a post's text and up to nine pictures, stores them as a pending SendForumsInfo row and
 * starts MainService with that row's id. photoList and photoUriList are kept in step. photoUriList
 * holds the same files as URIs plus a trailing add tile, so a grid position equal to
 * photoList.size() is always the tile. onActivityResult appends picks to both lists, and sendPost
 * stores photoList as a JSON array in the row.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.PostImageAdapter;
import com.action.hzzq.sporter.choiseimage.ImgFileListActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.Tool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 发帖：writes a post for an activity board (activity_id) or a team board (team_id). The post is
 * queued in SendForumsInfo and MainService sends it, so the screen closes at once. The picked
 * pictures are kept as their file paths; MainService uploads them before it sends the post.
 */
public class PublishPostingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the request code for the picker and as the result code expected back from it.
     */
    private static final int RETRUE_IMAGE_LIST = 109;
    /** three rows of the three-column grid */
    private static final int MAX_PHOTOS = 9;
    private Activity mActivity;
    private LinearLayout ib_publishposting_left;
    private LinearLayout ib_publishposting_right;
    private TextView tv_load_course;
    private SimpleDraweeView imageView_publishposting_userlogo;
    private EditText editText_publishposting_postcontent;
    private GridView gridview_publishposting_photo;
    /** the picked files, in the order picked */
    private ArrayList<String> photoList = new ArrayList<String>();
    /** what the grid shows: the picked files, then the add tile */
    private ArrayList<String> photoUriList = new ArrayList<String>();
    private PostImageAdapter photoAdapter;
    private LoginUserInfo loginUserInfo;
    private String activity_id;
    private String team_id;
    private String is_pk_post;
    private String is_member;
    private String is_leader;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish_posting);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id");
            team_id = intent.getStringExtra("team_id");
            is_pk_post = intent.getStringExtra("is_pk_post");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
            title = intent.getStringExtra("title");
        }
        initView();
    }

    private void initView() {
        ib_publishposting_left = (LinearLayout) findViewById(R.id.ib_publishposting_left);
        ib_publishposting_right = (LinearLayout) findViewById(R.id.ib_publishposting_right);
        tv_load_course = (TextView) findViewById(R.id.tv_load_course);
        imageView_publishposting_userlogo = (SimpleDraweeView) findViewById(R.id.imageView_publishposting_userlogo);
        editText_publishposting_postcontent = (EditText) findViewById(R.id.editText_publishposting_postcontent);
        gridview_publishposting_photo = (GridView) findViewById(R.id.gridview_publishposting_photo);
        // The PK board gives its own title; otherwise the layout's title stays.
        if (!TextUtils.isEmpty(title)) {
            tv_load_course.setText(title);
        }
        if (!TextUtils.isEmpty(loginUserInfo.getLogo())) {
            imageView_publishposting_userlogo.setImageURI(Uri.parse(loginUserInfo.getLogo()));
        }
        ib_publishposting_left.setOnClickListener(this);
        ib_publishposting_right.setOnClickListener(this);
        photoUriList.add("res:///" + R.drawable.safetymanagement_add);
        photoAdapter = new PostImageAdapter(mActivity, photoUriList);
        gridview_publishposting_photo.setAdapter(photoAdapter);
        gridview_publishposting_photo.setOnItemClickListener(this);
    }

    /**
     * The add tile, the last cell, opens the picker for as many pictures as the grid still takes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With three pictures picked, the tile sits at position 3 and the picker may return six
        // more. At nine the tile is still shown, but tapping it does nothing.
        if (position == photoList.size() && photoList.size() < MAX_PHOTOS) {
            Intent intent = new Intent(mActivity, ImgFileListActivity.class);
            intent.putExtra("choiseMore", true);
            intent.putExtra("hasCamera", true);
            intent.putExtra("maxLength", MAX_PHOTOS - photoList.size());
            startActivityForResult(intent, RETRUE_IMAGE_LIST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RETRUE_IMAGE_LIST && data != null) {
            // Picks beyond the ninth are dropped, even if the picker returns more.
            for (String path : data.getStringArrayListExtra("files")) {
                if (photoList.size() < MAX_PHOTOS) {
                    photoList.add(path);
                    // Inserting at size - 1 keeps the tile last: [a, tile] plus b becomes [a, b,
                    // tile].
                    photoUriList.add(photoUriList.size() - 1, Uri.fromFile(new File(path)).toString());
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publishposting_left:
                finish();
                break;
            case R.id.ib_publishposting_right:
                keyboardForces();
                sendPost();
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty activity_id makes it an activity post, as AllPostActivity decides the board.
     */
    private void sendPost() {
        String content = editText_publishposting_postcontent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
            return;
        }
        SendForumsInfo sendForumsInfo = new SendForumsInfo();
        // Given its id here because MainService is handed only this id and must find the row by
        // it.
        sendForumsInfo.setSend_forums_id(Tool.createGreenDaoId());
        sendForumsInfo.setUser_guid(loginUserInfo.getUser_guid());
        // Exactly one of activity_id and team_id is stored; the other is set to "".
        if (!TextUtils.isEmpty(activity_id)) {
            sendForumsInfo.setForum_type("activity");
            sendForumsInfo.setActivity_id(activity_id);
            sendForumsInfo.setTeam_id("");
        } else {
            sendForumsInfo.setForum_type("team");
            sendForumsInfo.setActivity_id("");
            sendForumsInfo.setTeam_id(team_id);
        }
        sendForumsInfo.setForum_content(content);
        // The file paths in picking order. With no pictures the array is "[]".
        sendForumsInfo.setImgs(new JSONArray(photoList).toString());
        // "0" until the server has taken the post; MainService sets "1".
        sendForumsInfo.setIs_ok("0");
        sendForumsInfo.setAdd_timestamp(Tool.getTime());
        // The row is stored before the service starts, so it already exists when the service looks
        // it up.
        SendForumsInfoDataBase.getInstance(mActivity).add(sendForumsInfo);

        Intent intent = new Intent(mActivity, MainService.class);
        intent.putExtra("send_forums_id", sendForumsInfo.getSend_forums_id());
        startService(intent);
        Toast.makeText(mActivity, R.string.tip_post_sending, Toast.LENGTH_LONG).show();
        // Closes before the send finishes. Its outcome is not reported on this screen.
        finish();
    }
}
