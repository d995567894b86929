/*
 * Shows the stored user's name, phone and avatar, lets the user switch into an edit mode to change
 * the name and the avatar, and saves both to the server. A new avatar goes from the pick dialog to
 * a camera or gallery intent, then through onActivityResult and CropHelper to onPhotoCropped.
 * There it is saved locally as a circular image, and uploaded only after an upload token request
 * succeeds. The server path of the avatar starts as the stored image, is replaced after each
 * successful upload, and is read by both saveInfo and exit. mCropParams is created in onCreate, so
 * it exists before any pick, crop or destroy step uses it.
 */
package com.lanbedor.logistics.goods.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.UserInfoEntity;
import com.lanbedor.logistics.goods.http.NetworkTool;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.CropHandler;
import com.lanbedor.logistics.goods.util.CropHelper;
import com.lanbedor.logistics.goods.util.CropParams;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.lanbedor.logistics.goods.view.CustomPhotoDialog;
import com.lanbedor.logistics.goods.view.Helper;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class PersonalDetailActivity extends BaseActivity implements CropHandler {
    private EditText etName = null;
    private TextView etPhone;
    private CacheView cvHead = null;
    private ImageView ivArr = null;
    private Button btnRight;
    private UserInfoEntity userInfoEntity = null;
    /**
     * Local path of the last circular avatar written by onPhotoCropped; it is rebuilt for each
     * crop.
     */
    private String imageFileAbsolutePath = null;
    // 服务器上图片绝对路径
    private String serverImgAbsoultPathString;
	/**
	 * Timestamp-based file name from the most recent crop, without the .jpg extension.
	 */
	private String cutnameString;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		setCenterText(this, "个人信息");
		setRightText(this, "编辑");
		// The name field starts disabled and the arrow hidden; editing only begins when the right
		// button is pressed while it reads "编辑".
		userInfoEntity = SPUtil.getUserInfo(this);
        mCropParams = new CropParams();

        etName = (EditText) findViewById(R.id.etName);
        etName.setEnabled(false);
        cvHead = (CacheView) findViewById(R.id.cvHead);
        ivArr = (ImageView) findViewById(R.id.ivArr);
		btnRight = (Button) findViewById(R.id.btnRight);
		etPhone = (TextView) findViewById(R.id.etPhone);
        etName.setText(userInfoEntity.getName());
        etPhone.setText(userInfoEntity.getPhone());
        // Seeds the avatar path from the stored profile, so exit sees no change until an upload
        // replaces it.
        serverImgAbsoultPathString = userInfoEntity.getImg();
        cvHead.setImageUrl(userInfoEntity.getImg(), R.drawable.head_quare);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key repeat runs exit, so holding the key does not stack
		// confirm dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
		}
		// Returns true for every back key, so the system never finishes the activity itself;
		// leaving always goes through exit.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

    @Override
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.chooseHead:
                // A new avatar can be picked only in edit mode, when the button text is no longer
                // "编辑".
                if (!"编辑".equals(btnRight.getText().toString())) {// 拍照
                    showPickDialog();
                }
                break;
            case R.id.btnRight:// 保存修改的信息
                String rightTextString = btnRight.getText().toString();
                // The button text is the edit state: "编辑" means view mode and "完成" means editing.
                // Pressing "完成" locks the field again before saving.
                if ("编辑".equals(rightTextString)) {
                    setRightText(this, "完成");
                    ivArr.setVisibility(View.VISIBLE);
                    etName.setEnabled(true);
                } else if ("完成".equals(rightTextString)) {
                    etName.setEnabled(false);
                    // 保存信息
                    setRightText(this, "编辑");
                    ivArr.setVisibility(View.GONE);
                    saveInfo();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Lets CropHelper route camera, gallery and crop results back to this activity through the
        // CropHandler callbacks.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    /** 显示头像选取对话框 */
    private void showPickDialog() {
        CustomPhotoDialog customPhotoDialog = new CustomPhotoDialog(this);
        customPhotoDialog.show();
        customPhotoDialog
                .setCustomOnClickListener(new CustomPhotoDialog.CustomPhotoDialogListener() {
                    @Override
                    public void onClick(int id) {
                        switch (id) {
                        case 0:// 拍照
                            // The camera writes to mCropParams.uri, the same uri onPhotoCropped
                            // later decodes.
                            Intent intent1 = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent1, CropHelper.REQUEST_CAMERA);
                            break;
                        case 1:// 从相册选取
                        	startActivityForResult(CropHelper.buildGalleryIntent(mCropParams),
                                    CropHelper.REQUEST_PICK);
                            break;
                        default:
                            break;
                        }
                    }
                });

    }
    
	/**
	 * 保存基本信息
	 */
    public void saveInfo() {
        // The name is trimmed before sending, and the callback stores that same trimmed value.
        final String name = etName.getText().toString().trim();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", SPUtil.getRealId(this));
        paramMap.put("name", name);
        // Sends the current server avatar path, which is the stored one unless an upload has
        // succeeded since.
        paramMap.put("img", serverImgAbsoultPathString);
        sendMapRequest(2, "保存中...", paramMap, Constants.SAVE_SHIPPER_INFO, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                // On any code other than 200 nothing is stored, and the screen stays open in view
                // mode.
                if (code == 200) {
                    // Reloads the stored profile and changes only the name and image, so its other
                    // fields are kept when it is saved back as JSON.
                    UserInfoEntity userInfoEntity = SPUtil.getUserInfo(PersonalDetailActivity.this);
                    userInfoEntity.setName(name);
                    userInfoEntity.setImg(serverImgAbsoultPathString);
                    Gson gson = new Gson();
                    SPUtil.saveUser(PersonalDetailActivity.this, gson.toJson(userInfoEntity));
                    // 返回界面，刷新信息
                    finishAndSetData(PersonalDetailActivity.this, "", 200);
                }
            }
        });
    }
    
    /**
     * 上传图片
     * 
     * @param imgFileAbsoultPath 图片文件绝对路径
     * @param circlePic 圆形头像
     */
	public void upLoadImage(final String imgFileAbsoultPath, final Bitmap circlePic) {
        // The token request has no parameters; on code 200 its result string is passed straight to
        // the upload call as the token.
        HashMap<String, Object> map = new HashMap<String, Object>(0);
        // 获取上传凭证
        sendMapRequest(2, "上传图片", map, Constants.GET_UPLOAD_TOKEN, new CustomCallback() {
            @Override
            public void callback(int code, String result) {

                if (code == 200) {
                    // 上传图片
                    NetworkTool.uploadImage2(PersonalDetailActivity.this, result, imgFileAbsoultPath, new NetworkTool.CustomListener() {
                        @Override
                        public void onReturn(String result) {
                            // A null upload result counts as failure, and the old preview and
                            // server path stay in place.
                            if (result == null) {
                                MyToast.showToast(
                                        PersonalDetailActivity.this.getApplicationContext(),
                                        "图片上传失败");
                            } else {
                                MyToast.showToast(
                                        PersonalDetailActivity.this.getApplicationContext(),
                                        "图片上传成功");
                                // The preview is set before the response is parsed, so a JSON
                                // error shows the new image but leaves the server path unchanged.
                                cvHead.setImageBitmap(circlePic);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String serverImgFileName = jsonObject.getString("key");
                                    // The server path is the IMAGE_HEAD prefix plus the "key"
                                    // returned by the upload.
                                    serverImgAbsoultPathString = Constants.IMAGE_HEAD + serverImgFileName;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });

    }

	/**
	 * 在SD卡上创建一个文件夹
	 */
	public void createSDCardDir() {
		// The folder is only created when external storage reports the "mounted" state.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			// 创建一个文件夹对象，赋值为外部存储器的目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			// 得到一个路径，内容是sdcard的文件夹路径和名字
			String path = sdcardDir.getPath() + "/DCIM/Camera";
			File path1 = new File(path);
			if (!path1.exists()) {
				// 若不存在，创建目录
				path1.mkdirs();
			}
		}
	}

	public void exit() {
        final String name = etName.getText().toString().trim();
        UserInfoEntity userInfoEntity = SPUtil.getUserInfo(this);
        // Null stored values count as "", so a null stored name with an empty field counts as
        // unchanged.
        String userName = userInfoEntity.getName() == null ? "" : userInfoEntity.getName();
        String userImg = userInfoEntity.getImg() == null ? "" : userInfoEntity.getImg();
        if (serverImgAbsoultPathString == null) {
            serverImgAbsoultPathString = "";
        }
        // Leaves at once only if the trimmed name and the avatar path both match the stored
        // profile. Otherwise a dialog asks first, and only "退出" closes the screen.
        if (name.equals(userName) && serverImgAbsoultPathString.equals(userImg)) {
            //没有编辑任何数据退出，不提示
            finishActivity();
        }else {
            // 退出编辑前，提醒要保存
            new CustomAlertDialog(this).builder().setTitleText("正在编辑中，是否退出？")
                .setPositiveButton("继续编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                }).show();
        }
	}
	
	/**
	 * Created in onCreate and shared by the capture intent, the gallery intent, the decode in
	 * onPhotoCropped and the cleanup in onDestroy.
	 */
	private CropParams mCropParams;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPhotoCropped(Uri uri) {
		// Decodes from mCropParams.uri, not the uri argument.
		Bitmap photo = CropHelper.decodeUriAsBitmap(this,mCropParams.uri);
		// 以最近时间命名  
		Date date = new Date(System.currentTimeMillis());  
		// The quoted literal gives names such as "IMG_" followed by 14 digits of year through
		// second, so two crops in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");  
		cutnameString = dateFormat.format(date);  
		imageFileAbsolutePath = Environment.getExternalStorageDirectory().getPath() + "/logistics_goods/image/" + File.separator + cutnameString
				+ ".jpg";
		try {
			// Any exception while saving the circular bitmap is only printed, and no upload
			// starts.
			Bitmap bitmap = Helper.saveCacheCircleFile(this, photo, imageFileAbsolutePath, false);
			upLoadImage(imageFileAbsolutePath, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCropCancel() {
		
	}
	@Override
	public void onCropFailed(String message) {
		
	}
	@Override
	public CropParams getCropParams() {
		// CropHelper reads these parameters through the CropHandler interface when building and
		// handling crop requests.
		return mCropParams;
	}
	@Override
	public Activity getContext() {
		return this;
	}
	
	@Override
    protected void onDestroy() {
        // Deletes the cached crop file at mCropParams.uri before the activity is torn down.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }
	
	
}
