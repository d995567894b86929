/*
 * Shows a refund request screen for one order and submits the refund reason, the amount in cents
 * and any attached photo URLs. The order arrives as the "orderWrapper" extra and fills the summary
 * views and a collapsible goods list. Attaching a photo runs btnAdd, showPickDialog, the camera or
 * gallery through CropHelper, onActivityResult and onPhotoCropped, which saves a JPEG and calls
 * upLoadImage. upLoadImage fetches an upload token, UploadThread uploads off the main thread, and
 * handler adds the thumbnail on the UI thread. The children of layout_image are the shared state:
 * their count gates the add button, and their view tags supply the image URLs at submit.
 */
package com.lanbedor.logistics.goods.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.http.NetworkTool;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.CropHandler;
import com.lanbedor.logistics.goods.util.CropHelper;
import com.lanbedor.logistics.goods.util.CropParams;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.lanbedor.logistics.goods.view.CustomPhotoDialog;
import com.lanbedor.logistics.goods.view.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 申请退款页面
 *
 */
public class RequestReturnMoneyActivity extends BaseActivity implements CropHandler {

    /**
     * Message codes for handler; UploadThread only ever sends UPLOAD_SUCCESS, and the UPLOAD_ERROR
     * case does nothing.
     */
    private static final int UPLOAD_SUCCESS = 0;// 上传图片成功
    private static final int UPLOAD_ERROR = 1;// 上传图片失败

    /**
     * Assigned in onCreate before initDateToView, which inflates one goods row per item with it.
     */
    LayoutInflater inflater;// 装载器,用于加载货物条目布局

    /**
     * Order passed in by the previous screen; its payCarriage is the refund cap used in both the
     * label and the submit check.
     */
    private OrderWrapperOrderDetail orderWrapper = null;

    /**
     * Holds the inflated goods rows; btnOPenGoodsList toggles its visibility.
     */
    LinearLayout dView = null;

    private TextView tvShipperName = null;
    private TextView tvShipperAddress = null;
    private TextView tvReceiverName = null;
    private TextView tvReceiverAddress = null;
    private TextView tvGoodsNames = null;
    private TextView tvGoodsWeights = null;
    private TextView tvGetTime = null;
    private TextView tvCarType = null;
    private TextView tvOrderNo = null;
    private ImageView ivTitle = null;
    private TextView tvTitle = null;
    private TextView tvCarNo = null;
    private TextView tvDriverName = null;
    private TextView tvDriverPhone = null;
    /**
     * Hidden whenever layout_image holds IMAGE_COUNT thumbnails and shown again below that count.
     */
    private ImageView ivAdd = null;
    /**
     * Each child is an image_item whose cvImage tag holds the full image URL; btnShenQingTuiKuan
     * reads these tags in child order.
     */
    private LinearLayout layout_image = null;

    private TextView tvCanReturnMoney = null;// 最多可退款
    private EditText etMessage = null;// 理由
    private EditText etMoney = null;// 金额

    /**
     * Tracks only the toggles made in btnOPenGoodsList; it starts false and does not read the
     * layout's initial visibility.
     */
    boolean isOpen = false;

    /**
     * Both values are overwritten on every successful crop in onPhotoCropped.
     */
    private String cutnameString;
    private String imageFileAbsolutePath = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:// 上传成功
                    try {
                        // msg.obj is the raw upload response, which must be a JSON object with a
                        // "key" field; otherwise the exception is caught and no thumbnail is
                        // added.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        final RelativeLayout image_item = (RelativeLayout) LayoutInflater.from(RequestReturnMoneyActivity.this).inflate(R.layout.image_item, null);
                        CacheView cvImage = (CacheView) image_item.findViewById(R.id.cvImage);
                        // The tag is the same URL as the displayed image, IMAGE_HEAD plus the
                        // returned key, and is what the refund request later sends.
                        cvImage.setTag(Constants.IMAGE_HEAD + jsonObject.getString("key"));
                        cvImage.setImageUrl(Constants.IMAGE_HEAD + jsonObject.getString("key"), R.drawable.center_draw);
                        // 给image_item添加点击事件
                        image_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new CustomAlertDialog(RequestReturnMoneyActivity.this).builder()
                                        .setTitleText("确定删除？")
                                        .setTitleColor(getResources().getColor(R.color.red))
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // After a removal the count drops below IMAGE_COUNT,
                                                // so the add button becomes visible again.
                                                layout_image.removeView(image_item);
                                                if (layout_image.getChildCount() == IMAGE_COUNT) {
                                                    ivAdd.setVisibility(View.GONE);
                                                } else {
                                                    ivAdd.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        })
                                        .show();
                            }
                        });
                        // Re-checks the limit after adding; for example, the third thumbnail makes
                        // the count 3, equal to IMAGE_COUNT, and hides ivAdd.
                        layout_image.addView(image_item);
                        if (layout_image.getChildCount() == IMAGE_COUNT) {
                            ivAdd.setVisibility(View.GONE);
                        } else {
                            ivAdd.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOAD_ERROR:// 上传失败
                    break;
            }
        }
    };

    /**
     * Maximum number of attached photos, enforced by btnAdd and by hiding ivAdd.
     */
    static final int IMAGE_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_return_money_activity);

        setRightText(this, "");
        setCenterText(this, "申请退款");

        // Views must be looked up before initDateToView writes to them, and inflater must be set
        // before that call as well.
        initview();
        inflater = getLayoutInflater();

        // 获取上一个页面传递的数据
        orderWrapper = (OrderWrapperOrderDetail) getIntent().getExtras().get("orderWrapper");// 订单信息
        // Needs the extras and the orderWrapper entry to be present, since every field read
        // dereferences it.
        initDateToView(orderWrapper);// 填充数据
    }

    /**
     * 初始化控见
     */
    public void initview() {
        etMoney = (EditText) findViewById(R.id.etMoney);
        etMessage = (EditText) findViewById(R.id.etMessage);
        tvCanReturnMoney = (TextView) findViewById(R.id.tvCanReturnMoney);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);

        tvCarNo = (TextView) findViewById(R.id.tvCarNo);
        tvDriverName = (TextView) findViewById(R.id.tvDriverName);
        tvDriverPhone = (TextView) findViewById(R.id.tvDriverPhone);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvGetTime = (TextView) findViewById(R.id.tvGetTime);

        tvShipperName = (TextView) findViewById(R.id.tvShipperName);
        tvShipperAddress = (TextView) findViewById(R.id.tvShipperAddress);

        tvReceiverName = (TextView) findViewById(R.id.tvReceiverName);
        tvReceiverAddress = (TextView) findViewById(R.id.tvReceiverAddress);

        tvGoodsNames = (TextView) findViewById(R.id.tvGoodsNames);
        tvGoodsWeights = (TextView) findViewById(R.id.tvGoodsWeights);

        dView = (LinearLayout) findViewById(R.id.dView);
    }

    /**
     * 填充控件数据
     */
    @SuppressLint("InflateParams")
    public void initDateToView(OrderWrapperOrderDetail orderWrapper) {

        // Sums the item weights as integers and joins the names with a leading space each, so
        // items "A" and "B" give " A B".
        int goodsWeights = 0;
        String goodsNames = "";
        for (int i = 0; i < orderWrapper.getItems().size(); i++) {
            LinearLayout viewItem = (LinearLayout) inflater.inflate(R.layout.post_good_item, null);
            TextView goodName = (TextView) viewItem.findViewById(R.id.goodName);
            TextView goodDesctiption = (TextView) viewItem.findViewById(R.id.goodDesctiption);
            TextView goodWeight = (TextView) viewItem.findViewById(R.id.goodWeight);
            TextView goodVolume = (TextView) viewItem.findViewById(R.id.goodVolume);
            TextView goodAmount = (TextView) viewItem.findViewById(R.id.goodAmount);

            // The "" + prefix turns each value into text; a null value shows as "null".
            goodName.setText("" + orderWrapper.getItems().get(i).getName());
            goodDesctiption.setText("" + orderWrapper.getItems().get(i).getDescription());
            goodWeight.setText("" + orderWrapper.getItems().get(i).getWeight());
            goodVolume.setText("" + orderWrapper.getItems().get(i).getVolume());
            goodAmount.setText("" + orderWrapper.getItems().get(i).getAmount());

            dView.addView(viewItem);
            goodsWeights = goodsWeights + orderWrapper.getItems().get(i).getWeight();
            goodsNames = goodsNames + " " + orderWrapper.getItems().get(i).getName();
        }

        // payCarriage is in cents and is divided by 100.00; for example, 12345 is shown as "最多可退款
        // 123.45元".
        tvCanReturnMoney.setText("最多可退款  " + (orderWrapper.getOrder().getPayCarriage().intValue() / 100.00) + "元");

        tvShipperName.setText("" + orderWrapper.getOrder().getShipperName());
        tvShipperAddress.setText(orderWrapper.getOrder().getShipperAddress() + orderWrapper.getOrder().getShipperAddressStreet());
        tvReceiverName.setText("" + orderWrapper.getOrder().getConsigneeName());
        tvReceiverAddress.setText(orderWrapper.getOrder().getConsigneeAddress() + orderWrapper.getOrder().getConsigneeAddressStreet());
        tvGoodsNames.setText("" + goodsNames);
        tvGoodsWeights.setText("" + goodsWeights);
        tvGetTime.setText("" + TimeUtil.getStrTimeHHmm(orderWrapper.getRequired().getPickupDate(), "yyyy年MM月dd日"));
        tvCarType.setText("" + orderWrapper.getRequired().getVehicleModelName());
        tvOrderNo.setText("" + orderWrapper.getOrder().getNumber());
        tvCarNo.setText("" + orderWrapper.getOrder().getCarrierPlateNumber());
        tvDriverName.setText("" + orderWrapper.getOrder().getCarrierName());
        tvDriverPhone.setText("" + orderWrapper.getOrder().getCarrierPhone());

    }

    /**
     * 货物列表展开
     *
     * @param view
     */
    public void btnOPenGoodsList(View view) {
        // Hides or shows the list according to isOpen, then flips the flag.
        if (isOpen) {// 关闭
            dView.setVisibility(View.GONE);
        } else {// 开启
            dView.setVisibility(View.VISIBLE);
        }
        isOpen = isOpen ? false : true;
    }

    /**
     * 申请退款
     *
     * @param view
     */
    public void btnShenQingTuiKuan(View view) {

        // Amount as typed, in yuan; it is converted to cents below.
        String refondMoney = etMoney.getText().toString().trim();

        // Checks run in order: reason, then amount, then the cap. Only the first failure is
        // reported.
        if (etMessage.getText().toString().trim().equals("")) {
            MyToast.showToast(RequestReturnMoneyActivity.this, "请填写申请退款理由");
        } else if (refondMoney.replace(".", "").equals("")) {
            MyToast.showToast(RequestReturnMoneyActivity.this, "请填写退款金额");
        } else if (Math.round(Double.parseDouble(refondMoney) * 100) > orderWrapper.getOrder().getPayCarriage()) {
            MyToast.showToast(RequestReturnMoneyActivity.this, "退款金额大于最多可退款\n请重新输入");
            // Clears the amount so the user must type it again.
            etMoney.setText("");
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                // Collects the URL tags of all thumbnails in on-screen order; with no thumbnails
                // the array is empty.
                for (int i = 0; i < layout_image.getChildCount(); i++) {
                    if (layout_image.getChildCount() > 0) {
                        RelativeLayout imageItem = (RelativeLayout) layout_image.getChildAt(i);
                        CacheView cView = (CacheView) imageItem.findViewById(R.id.cvImage);
                        jsonArray.put(cView.getTag());
                    }
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("orderId", orderWrapper.getOrder().getId());
                map.put("orderNumber", orderWrapper.getOrder().getNumber());
                map.put("refundImg", jsonArray);
                // Uses the same yuan-to-cents rounding as the cap check, so the sent value is the
                // one that was validated.
                map.put("refundMoney", Math.round(Double.parseDouble(etMoney.getText().toString().trim()) * 100));
                map.put("refundReason", etMessage.getText().toString().trim());
                // The page closes only when the callback code is 200; any other code leaves the
                // form as it was.
                sendMapRequest(2, "申请退款", map, Constants.REQUEST_RETURN_MONEY, new CustomCallback() {
                    @Override
                    public void callback(int code, String result) {
                        if (code == 200) {
                            finish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before leaving without submitting; "关闭" only dismisses the dialog.
     */
    public void btnFangQi(View view) {
        new CustomAlertDialog(this).builder()
                .setTitleText("确定要取消退款申请？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * 上传图片
     *
     * @param view
     */
    public void btnAdd(View view) {
        // A tap at the limit does nothing, even though ivAdd is normally hidden at that point.
        if (layout_image.getChildCount() < IMAGE_COUNT) {
            showPickDialog();
        }
    }

    /***
     * 获取上传token
     */
    public void upLoadImage(final String fileName) {
        // Requests an upload token with no parameters; on code 200 the result string is used as
        // the token for a background upload of the saved file.
        HashMap<String, Object> map = new HashMap<String, Object>();
        sendMapRequest(2, "上传图片", map, Constants.GET_UPLOAD_TOKEN, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    UploadThread uploadThread = new UploadThread(result, fileName);
                    uploadThread.start();
                }
            }
        });
    }

    /***
     * 上传图片线程
     *
     */
    class UploadThread extends Thread {
        /**
         * Token and local file path captured for one upload; each photo gets its own thread.
         */
        private String uploadToken = null;
        private String file = null;

        public UploadThread(String uploadToken, String file) {
            this.uploadToken = uploadToken;
            this.file = file;
        }

        public void run() {
            super.run();
            // Blocking network call, so it must stay off the UI thread; a null result sends no
            // message and adds no thumbnail.
            String result = NetworkTool.uploadImage(RequestReturnMoneyActivity.this, uploadToken, file);
            if (result != null) {
                Message message = new Message();
                message.what = UPLOAD_SUCCESS;// 上传成功
                message.obj = result;
                // Passes the response to the UI thread, where handler parses it and adds the
                // thumbnail.
                handler.sendMessage(message);
            }
        }
    }

    /***
     * 选择图片来源
     *
     */
    private void showPickDialog() {
        // Choice 0 opens the camera and choice 1 the gallery; any other value starts nothing.
        CustomPhotoDialog customPhotoDialog = new CustomPhotoDialog(this);
        customPhotoDialog.show();
        customPhotoDialog.setCustomOnClickListener(new CustomPhotoDialog.CustomPhotoDialogListener() {
            @Override
            public void onClick(int choice) {
                Intent intent;
                switch (choice) {
                    case 0:// 拍照
                        // getCropParams builds a new CropParams on every call, so each request
                        // gets a fresh instance.
                        intent = CropHelper.buildCaptureIntent(getCropParams().uri);
                        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                        break;
                    case 1:// 相册
                        intent = CropHelper.buildGalleryIntent(getCropParams());
                        startActivityForResult(intent, CropHelper.REQUEST_PICK);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result, together with this activity, to CropHelper.handleResult, so no
        // request codes are checked here.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Bitmap photo = CropHelper.decodeUriAsBitmap(getContext(), uri);
        Date date = new Date(System.currentTimeMillis());
        // The name is "IMG_" followed by fourteen timestamp digits, so two crops within the same
        // second share a file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        cutnameString = dateFormat.format(date);
        imageFileAbsolutePath = Environment.getExternalStorageDirectory().getPath() + "/logistics_goods/image/" + File.separator + cutnameString + ".jpg";
        try {
            // The file is saved first and uploaded only if saving did not throw.
            Helper.saveCacheCircleFile(this, photo, imageFileAbsolutePath, false);
            upLoadImage(imageFileAbsolutePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A cancelled crop adds nothing and leaves the image list unchanged.
     */
    @Override
    public void onCropCancel() {

    }

    /**
     * A failed crop is ignored silently, with no message to the user.
     */
    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public CropParams getCropParams() {
        return new CropParams();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // getCropParams never returns null here, so the cached crop file for a fresh CropParams
        // uri is always cleared.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }
}
