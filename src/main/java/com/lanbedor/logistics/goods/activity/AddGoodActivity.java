/*
 * Drives the screen for creating or editing a freight order: a sender and receiver block, a pickup
 * date, a fixed first goods entry plus up to nineteen extra goods entries inflated on demand, and
 * a row of selectable vehicle types. Whether an order detail arrives as the "value" extra decides
 * the mode: null means create, otherwise the form is prefilled and the second button becomes an
 * update action. Vehicle types come from a local cache that a server request refreshes before the
 * row is drawn, and a credit check runs on entry and again before publishing. Submitting always
 * runs validate() first, then getOrder() turns the form into an OrderWrapper that is sent as JSON
 * through the base class request helpers. Extra goods views live both in the layout and in
 * itemViewList, and their displayed titles double as their list positions, so adding, deleting and
 * renumbering must keep the two in step.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.CarType;
import com.lanbedor.logistics.goods.entity.Contact;
import com.lanbedor.logistics.goods.entity.OrderDto;
import com.lanbedor.logistics.goods.entity.OrderItemDto;
import com.lanbedor.logistics.goods.entity.OrderRequiredDto;
import com.lanbedor.logistics.goods.entity.OrderWrapper;
import com.lanbedor.logistics.goods.entity.OrderWrapper2;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyInteger;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.logistics.goods.util.ValidateUtil;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.lanbedor.logistics.goods.view.YmdPopupWindow;
import com.lanbedor.logistics.goods.view.YmdPopupWindow.DataReturnListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：新建/编辑货运单
 */
public class AddGoodActivity extends BaseActivity {
    /**
     * The first button is hidden in edit mode; the second button's text ("发布询价" or "完成编辑") is what
     * btnClick uses to choose between publishing and updating.
     */
    private Button btn1, btn2;

    /**
     * Hidden while the soft keyboard is judged to be open and shown again otherwise, driven by the
     * global layout listener set up in initview.
     */
    private LinearLayout bottomLayout;
    /**
     * Child 0 is the fixed first goods block; children 1..n are exactly the views in itemViewList,
     * in the same order.
     */
    private LinearLayout goodListLinearLayout; //添加商品的列表
    /**
     * Extra goods views in display order; element k carries the title "货品" followed by k + 2,
     * which deleteMethod relies on to find it again.
     */
    private ArrayList<View> itemViewList = new ArrayList<View>();
    /**
     * Number for the next added goods title; sortGood and fillEditText reset it to the layout's
     * child count plus one, e.g. 1 fixed block + 2 extras gives 4.
     */
    private int index = 2;//商品壳子下表从2开始

    /**
     * Set in initview and used for every goods item and vehicle type view inflated later, so
     * initview must run before those.
     */
    LayoutInflater inflater;
    /**
     * Fields of the fixed first goods entry, validated separately by checkGood1IsOk.
     */
    EditText firstGoodName, firstGoodDesctiption, firstGoodWeight, firstGoodVolume,
            firstGoodAmount; //第一种商品相关
    /**
     * Root content view whose height is compared with the window root to detect the keyboard; also
     * the anchor for the date popup.
     */
    View main;//在软件盘弹起时用到

    private EditText senderNameEdit, senderPhoneEdit, senderCompanyEdit, senderAreaEdit,
            senderStreetEdit, receiverNameEdit, receiverPhoneEdit, receiverCompanyEdit,
            receiverAreaEdit, receiverStreetEdit, pickupDateEdit;
    /**
     * Header fields (pickup date, sender, receiver) that clearEditText empties in one pass.
     */
    private ArrayList<EditText> editTextList = new ArrayList<EditText>();
    /**
     * First goods fields walked by fillEditText, getOrder and clearEditText, which tell them apart
     * by view id rather than by list position.
     */
    private ArrayList<EditText> firstEdList = new ArrayList<EditText>();

    /**
     * Together with vechicleModeId this is the selected vehicle type; the pair "全选" and -1 means
     * no type is selected and is what getOrder sends in that case.
     */
    private String vehicleModelName = "全选";
    private long vechicleModeId = -1;
    /**
     * Container of the vehicle type views; assigned only in initCarTypeUI, so clearEditText
     * depends on that having run.
     */
    private LinearLayout parentV;


    /**
     * Contact ids chosen from the common contact list, passed back as "selectedContactId" so the
     * picker can show the current choice.
     */
    int sendId, receiveId;
    /**
     * Address ids that go into the order; set by the area picker, by a chosen contact, or by
     * fillEditText when editing.
     */
    long addressSendId, addressReceiveId;
    /**
     * Id of the order being edited, copied into the update request by editGoodRequest.
     */
    private long orderId;
    /**
     * Non-null only in edit mode; holds the original order, whose number and required id are
     * reused when updating.
     */
    OrderWrapperOrderDetail orderWrapper;

    /**
     * Redraws the frames of all vehicle type views after a click: if the click just cleared the
     * selection (id -1) every frame is unselected, otherwise only the view at position gets the
     * selected frame.
     */
    public void checkedKuang(ArrayList<View> kuangList, int position, CarType ct) {
        for (int i = 0; i < kuangList.size(); i++) {
            View vs = kuangList.get(i);
            if (vechicleModeId == -1) {
                vs.setBackgroundResource(R.drawable.kuang_no);
            } else if (i == position) {
                vs.setBackgroundResource(R.drawable.kuang);
            } else {
                vs.setBackgroundResource(R.drawable.kuang_no);
            }

        }
    }

    /**
     * Builds the form in a fixed order: initview must run first because it sets the inflater and
     * fields that the car type request, the credit check and the listeners use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_good);
        goodListLinearLayout = (LinearLayout) this.findViewById(R.id.dView);
        initview();
        // Refreshes the vehicle type cache; the type row is drawn only in that request's success
        // callback.
        getCarTypeList(1);
        // Mode 1 only enables or disables the publish button; it never publishes.
        checkCredit(1);
        setListener();


        //手动添加一个item布局
        final Button addButton = (Button) this.findViewById(R.id.add);
        // Adding an extra goods entry is allowed only once the first entry passes its checks, so
        // errors surface at the top of the list first.
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkGood1IsOk()) {
                    // Twenty children means the fixed block plus nineteen extras, so at most
                    // twenty goods in total.
                    if (goodListLinearLayout.getChildCount() == 20) {
                        MyToast.showToast(getApplicationContext(), "货品最多不能超过20件");
                    } else {
                        LogUtil.e("货品下标=" + index);
                        // Each new item is titled from index and appended to both itemViewList and
                        // the layout, keeping the position rule that deleteMethod depends on.
                        final View viewItem = inflater.inflate(R.layout.post_good_item_add, null);
                        View relativeLayout = viewItem.findViewById(R.id.relative);
                        TextView txgoodTitle = (TextView) viewItem.findViewById(R.id.goodTitle);
                        txgoodTitle.setText("货品" + index);
                        // The delete handler is attached to the item's inner relative view, which
                        // is the view deleteMethod receives and searches for the title.
                        itemViewList.add(viewItem);
                        //移除（删除）item项布局
                        relativeLayout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                deleteMethod(arg0);
                            }
                        });
                        goodListLinearLayout.addView(viewItem);
                        // Advancing index after adding keeps the next title one past the last,
                        // e.g. after "货品3" the next is "货品4".
                        index++;
                    }
                }
            }
        });
    }

    /**
     * Removes one extra goods entry by reading the number back out of its title and then renumbers
     * the rest through sortGood.
     */
    public void deleteMethod(View arg0) {
        TextView txgoodTitle = (TextView) arg0.findViewById(R.id.goodTitle);
        String titlename = txgoodTitle.getText().toString();
        Toast.makeText(AddGoodActivity.this, titlename + "删除成功", Toast.LENGTH_SHORT).show();
        // Takes the text after "品" as the number, e.g. "货品4" gives 4; a title without a number
        // there would make parseInt throw.
        int deleteIndex = Integer.parseInt(titlename.substring(titlename.indexOf("品") + 1, titlename.length()));
        // Titles start at 2 while list positions start at 0, so "货品4" maps to itemViewList
        // position 2.
        deleteIndex = deleteIndex - 2;//商品删除值总是比真实货品下标大2
        // The view must be removed from the layout before the list entry is dropped, because the
        // list lookup is what finds it.
        goodListLinearLayout.removeView(itemViewList.get(deleteIndex));
        itemViewList.remove(deleteIndex);
        sortGood();

    }

    /**
     * Rebuilds children 1..n from itemViewList so titles run 2, 3, 4… with no gaps after a
     * deletion; child 0, the fixed first block, is kept.
     */
    public void sortGood() {
        // Removing everything after child 0 and re-adding in list order keeps layout order equal
        // to list order.
        goodListLinearLayout.removeViews(1, goodListLinearLayout.getChildCount() - 1);
        ArrayList<View> updateView = new ArrayList<View>();
        int temp = 2;
        for (int i = 0, len = itemViewList.size(); i < len; i++) {
            View viewItem = itemViewList.get(i);
            TextView txTitle = (TextView) viewItem.findViewById(R.id.goodTitle);
            txTitle.setText("货品" + (temp));
            goodListLinearLayout.addView(viewItem);
            updateView.add(viewItem);
            temp++;
        }
        itemViewList.clear();
        itemViewList.addAll(updateView);
        // With 1 fixed child and, say, two extras, childCount is 3, so the next added item is
        // titled "货品4".
        index = goodListLinearLayout.getChildCount() + 1;
    }

    /**
     * Checks the fixed first goods entry and shows a toast for the first problem found; returns
     * true only when every check passes.
     */
    public boolean checkGood1IsOk() {
        String good1 = firstGoodName.getText().toString().trim();
        if ("".equals(good1)) {
            MyToast.showToast(this, "货品1名称不能为空");
        } else if (good1.length() > 20) {
            MyToast.showToast(this, "货品1名称长度不能大于20");
        } else {
            String good1Amount = firstGoodAmount.getText().toString().trim();
            if (!"".equals(good1Amount)) {
                // Amount is optional, but "0" alone or a leading zero such as "05" is rejected, as
                // is any value above 1000000.
                if (good1Amount.length() == 1 && "0".equals(good1Amount)) {
                    MyToast.showToast(this, "货品1件数输入不合法");
                    return false;
                } else if (good1Amount.length() >= 2 && "0".equals(good1Amount.substring(0, 1))) {
                    MyToast.showToast(this, "货品1件数输入不合法");
                    return false;
                } else if (MyInteger.parseInt(good1Amount) > 1000000) {
                    MyToast.showToast(this, "货品1件数应该小于1000000件");
                    return false;
                }
            }
            // Weight is required; "0" and anything starting with 0 or a point, which includes "0.5"
            // and ".5", are rejected, and the value is parsed as a double and capped at 100000.
            String good1Weight = firstGoodWeight.getText().toString().trim();
            if (good1Weight.length() == 0) {
                MyToast.showToast(this, "货品1重量不能为空");
            } else if (good1Weight.length() == 1 && "0".equals(good1Weight) || good1Weight.startsWith(".")) {
                MyToast.showToast(this, "货品1重量输入不合法");
            } else if (good1Weight.length() >= 2 && "0".equals(good1Weight.substring(0, 1))) {
                MyToast.showToast(this, "货品1重量输入不合法");
            } else if (Double.parseDouble(good1Weight) > 100000) {
                MyToast.showToast(this, "货品1重量应该小于100吨");
            } else {
                // Volume is optional; when present it follows the same zero and leading-zero rules,
                // rejects a lone point and may not exceed 100.
                String good1Volume = firstGoodVolume.getText().toString().trim();
                if (good1Volume.length() != 0) {
                    if (good1Volume.length() == 1 && ("0".equals(good1Volume) || ".".equals(good1Volume))) {
                        MyToast.showToast(this, "货品1体积输入不合法");
                        return false;
                    } else if (good1Volume.length() >= 2 && "0".equals(good1Volume.substring(0, 1))) {
                        MyToast.showToast(this, "货品1体积输入不合法");
                        return false;
                    }
                    if (Double.parseDouble(good1Volume) > 100) {
                        MyToast.showToast(this, "货品1体积应该小于100立方米");
                        return false;
                    }
                }
                String good1Desc = firstGoodDesctiption.getText().toString().trim();
                // Description is optional and limited to 200 characters; reaching the else branch
                // is the only path that returns true.
                if (good1Desc.length() != 0 && good1Desc.length() > 200) {
                    MyToast.showToast(this, "货品1备注不能超过200个字符");
                } else {
                    return true;
                }


            }
        }
        // Reached after any toast in the name or weight branches, which do not return on their
        // own.
        return false;
    }

    /**
     * description: 初始化视图id
     */
    public void initview() {
        // Besides looking up views, this decides create versus edit mode from the "value" extra
        // and, in edit mode, prefills the form.
        inflater = getLayoutInflater();    //获取实例
        bottomLayout = (LinearLayout) this.findViewById(R.id.bottomView);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);

        // The order detail passed in by the caller; its presence switches the screen into edit
        // mode below.
        orderWrapper = (OrderWrapperOrderDetail) this.getIntent().getSerializableExtra("value");

        main = findViewById(R.id.main);
        // 注册一个监听器，在布局可见性改变时被回调
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A height difference above 100 pixels between the window root and the content
                // view is taken as the soft keyboard being open, and the bottom buttons are hidden
                // so they do not ride above it.
                if (main.getRootView().getHeight() - main.getHeight() > 100) {
                    // 根视图高度与布局高度差值大于100，则表示软键盘显示中，否则软键盘为隐藏状态。
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);

                }
            }
        });


        senderNameEdit = ((EditText) findViewById(R.id.eda));
        senderPhoneEdit = ((EditText) findViewById(R.id.edb));
        senderCompanyEdit = ((EditText) findViewById(R.id.edc));
        senderAreaEdit = ((EditText) findViewById(R.id.edd));
        senderStreetEdit = ((EditText) findViewById(R.id.ede));
        receiverNameEdit = ((EditText) findViewById(R.id.edf));
        receiverPhoneEdit = ((EditText) findViewById(R.id.edg));
        receiverCompanyEdit = ((EditText) findViewById(R.id.edh));
        receiverAreaEdit = ((EditText) findViewById(R.id.edi));
        receiverStreetEdit = ((EditText) findViewById(R.id.edj));
        pickupDateEdit = (EditText) findViewById(R.id.edl);

        // Only header fields go here; the first goods fields are kept in firstEdList and the extra
        // goods views in itemViewList.
        editTextList.add(pickupDateEdit);
        editTextList.add(senderNameEdit);
        editTextList.add(senderPhoneEdit);
        editTextList.add(senderCompanyEdit);
        editTextList.add(senderAreaEdit);
        editTextList.add(senderStreetEdit);
        editTextList.add(receiverNameEdit);
        editTextList.add(receiverPhoneEdit);
        editTextList.add(receiverCompanyEdit);
        editTextList.add(receiverAreaEdit);
        editTextList.add(receiverStreetEdit);

        firstGoodName = (EditText) findViewById(R.id.firstGoodName);
        firstGoodDesctiption = (EditText) findViewById(R.id.firstGoodDesc);
        firstGoodWeight = (EditText) findViewById(R.id.firstGoodWeight);
        firstGoodVolume = (EditText) findViewById(R.id.firstGoodVolume);
        firstGoodAmount = (EditText) findViewById(R.id.firstGoodAmount);
        // Order in this list does not matter to its users, which branch on each field's id.
        firstEdList.add(firstGoodName);
        firstEdList.add(firstGoodAmount);
        firstEdList.add(firstGoodWeight);
        firstEdList.add(firstGoodVolume);
        firstEdList.add(firstGoodDesctiption);

        // Create mode keeps the default button texts; edit mode hides the first button and
        // relabels the second so btnClick takes the update path.
        if (orderWrapper == null) {
            setCenterText(this, "新建货运单");
        } else {
            // Set from the item count here, but fillEditText recomputes index from the layout once
            // the extra items are added.
            index = orderWrapper.getItems().size() + 1;
            setCenterText(this, "编辑货运单");
            btn1.setVisibility(View.GONE);
            btn2.setText("完成编辑");
            // Must run after all fields are looked up, since it writes into them and into
            // itemViewList.
            fillEditText(orderWrapper);
        }

    }

    /**
     * description: 初始化车型选择视图
     */
    public void initCarTypeUI() {
        // Draws one selectable view per cached vehicle type and wires click toggling; it runs from
        // the car type request's callback after the cache file has been written.
        LogUtil.e("编辑车型id：" + vechicleModeId);
        LogUtil.e("编辑车型name：" + vehicleModelName);
        Gson gson = new Gson();
        // Reads the same cache that getCarTypeList just refreshed; the content must be a JSON
        // array of CarType or the loop below has nothing to walk.
        String result = Utils.getLocalCodeData(1, this);
        ArrayList<CarType> carTypeList = gson.fromJson(result, new TypeToken<ArrayList<CarType>>() {
        }.getType());
        parentV = (LinearLayout) findViewById(R.id.carTypeView);
        final ArrayList<View> kuangList = new ArrayList<View>();

        // Each view is added to both the container and kuangList, so a position in kuangList
        // equals the type's index in the cached list.
        for (int i = 0, size = carTypeList.size(); i < size; i++) {
            final CarType carType = carTypeList.get(i);
            View item = inflater.inflate(R.layout.cartype_item, null);
            CacheView cvHead = (CacheView) item.findViewById(R.id.cartypeImage);
            TextView tx = (TextView) item.findViewById(R.id.cartypeName);
            cvHead.setImageUrl(carType.getImg(), R.drawable.truck_default);
            tx.setText(carType.getName());
            // Only in edit mode is the previously chosen type highlighted; in create mode views
            // keep whatever background the layout gives them until clicked.
            if (orderWrapper != null) {
                if (vechicleModeId == carType.getId()) {
                    item.setBackgroundResource(R.drawable.kuang);
                } else {
                    item.setBackgroundResource(R.drawable.kuang_no);
                }
            }

            parentV.addView(item);
            kuangList.add(item);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clicking the selected type again clears the choice back to "全选"/-1; clicking
                    // another type selects it, so at most one type is ever selected.
                    if (vechicleModeId == carType.getId()) {
                        vehicleModelName = "全选";
                        vechicleModeId = -1;
                    } else {
                        vehicleModelName = carType.getName();
                        vechicleModeId = carType.getId();
                    }
                    // Called after the id is updated, because checkedKuang reads vechicleModeId to
                    // decide whether to highlight anything.
                    checkedKuang(kuangList, position, carType);
                    LogUtil.e(vehicleModelName + "=" + vechicleModeId);

                }
            });


        }


    }

    /**
     * description: 设置监听事件
     */
    private void setListener() {
        // Both area fields open the same picker with request code 1; the "resultCode" extra (1 for
        // sender, 2 for receiver) is what onActivityResult switches on to know which field to
        // fill.
        senderAreaEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("resultCode", 1);
                intent.setClass(AddGoodActivity.this, ChooseAreaActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        receiverAreaEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("resultCode", 2);
                intent.setClass(AddGoodActivity.this, ChooseAreaActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        pickupDateEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup writes the chosen date into pickupDateEdit as year + month + day,
                // which validate and getOrder later parse with a Chinese year-month-day pattern.
                YmdPopupWindow popupWindow = new YmdPopupWindow(AddGoodActivity.this, pickupDateEdit);
                popupWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setListener(new DataReturnListener() {

                    @Override
                    public void setData(String year, String month, String day) {
                        pickupDateEdit.setText(year + month + day);
                    }
                });
            }
        });

        // The back arrow and the hardware back key both go through the same confirm dialog.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exit();
            }

        });
    }


    /**
     * Keys other than back fall through to default handling; a first press of back shows the
     * exit dialog, and repeats from holding the key are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exit();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen only after the user confirms; cancelling just dismisses the dialog and
     * keeps all entered data.
     */
    private void exit() {
        new CustomAlertDialog(this).builder()
                .setTitleText("友情提示")
                .setMsgColor(getResources().getColor(R.color.blue))
                .setMsgText("确定是否要退出？")
                .setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                    }
                })
                .show();

    }

    /**
     * Dispatches the layout's click handlers for contact pickers and the two action buttons.
     */
    @Override
    public void btnClick(View view) {

        switch (view.getId()) {
            case R.id.contact1:
                //选取常用发货人
                Intent intent = new Intent(this, CommonContactActivity.class);
                // The picker is launched with request code 1 like the area picker; the
                // "resultCode" extra 3 (sender) or 4 (receiver) selects the matching case in
                // onActivityResult.
                intent.putExtra("resultCode", 3);
                intent.putExtra("selectedContactId", sendId);
                intent.putExtra("type", 1);
                intent.putExtra("title", "常用发货人");
                startActivityForResult(intent, 1);
                break;

            case R.id.contact2:
                //选取常用收货人
                Intent intent2 = new Intent(this, CommonContactActivity.class);
                intent2.putExtra("resultCode", 4);
                intent2.putExtra("selectedContactId", receiveId);
                intent2.putExtra("type", 2);
                intent2.putExtra("title", "常用收货人");
                startActivityForResult(intent2, 1);
                break;

            case R.id.btn1:
                //选择承运车辆
                if (validate()) {
                    jumpAndSetValue(ChengYunCarListActivity.class, getOrder());
                }
                break;

            case R.id.btn2:
                //发布询价
                String btn2TextString = btn2.getText().toString();
                // The mode is read from the button text: "完成编辑" is set by initview in edit mode
                // and leads to an update; "发布询价" leads to a credit check that ends in publishing.
                if ("完成编辑".equals(btn2TextString)) {
                    if (validate()) {
                        editGoodRequest(Constants.UPDATE_ORDER, "更新货运单");
                    }
                } else if ("发布询价".equals(btn2TextString)) {
                    if (validate()) {
                        // Mode 2 credit check; only its success dialog calls publicOrder, so
                        // nothing is published unless the credit check returns 200.
                        checkCredit(2);
                    }
                }
                break;
        }

    }

    /**
     * Fills sender or receiver data from the area picker or contact picker; results without data,
     * such as a cancel, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            if (requestCode == 1) {
                // All pickers use request code 1, so the result code is the only thing that
                // separates sender area, receiver area, sender contact and receiver contact.
                switch (resultCode) {
                    case 1: //从ChooseAreaFragmentActivity返回的地址，用于设置发货人所在地
                        // The address id is stored alongside the displayed area text because
                        // getOrder sends the id, not the text.
                        addressSendId = data.getExtras().getLong("addressId");
                        senderAreaEdit.setText("" + data.getExtras().getString("area"));
                        break;
                    case 2://从ChooseAreaFragmentActivity返回的地址，用于设置收货人所在地
                        addressReceiveId = data.getExtras().getLong("addressId");
                        receiverAreaEdit.setText("" + data.getExtras().getString("area"));
                        break;

                    case 3://从CommonContactActivity返回的联系人，用于设置常用发货人
                        // A chosen contact replaces all sender fields and the sender address id at
                        // once, overwriting any area picked earlier.
                        Contact sendContact = (Contact) data.getSerializableExtra("value");
                        sendId = sendContact.getId();
                        senderNameEdit.setText(sendContact.getName());
                        senderPhoneEdit.setText(sendContact.getPhone1());
                        senderCompanyEdit.setText(sendContact.getCompany());
                        senderAreaEdit.setText(sendContact.getAddress());
                        senderStreetEdit.setText(sendContact.getAddressStreet());
                        // Keeps the id sent in the order in step with the address text just shown.
                        addressSendId = sendContact.getAddressId();
                        break;

                    case 4://从CommonContactActivity返回的联系人，用于设置常用收货人
                        Contact receiveContact = (Contact) data.getSerializableExtra("value");
                        receiveId = receiveContact.getId();
                        receiverNameEdit.setText(receiveContact.getName());
                        receiverPhoneEdit.setText(receiveContact.getPhone1());
                        receiverCompanyEdit.setText(receiveContact.getCompany());
                        receiverAreaEdit.setText(receiveContact.getAddress());
                        receiverStreetEdit.setText(receiveContact.getAddressStreet());
                        addressReceiveId = receiveContact.getAddressId();
                        break;
                }
            }
        }
    }

    /**
     * 提交之前,校验数据
     *
     * @return 如果所有都不为空,则返回true,否则返回false
     */
    public boolean validate() {
        // Checks the whole form in display order and stops at the first problem with a toast;
        // returns true only when header fields, the first goods entry and every extra entry pass.
        String pickupDate = pickupDateEdit.getText().toString().trim();
        //校验预约提货日期
        if ("".equals(pickupDate)) {
            MyToast.showToast(this, "预约取货日期不能为空");
            return false;
        } else {
            // Compares the parsed date with today with hour, minute and second set to zero, so
            // earlier days are rejected.
            Calendar currentTime = Calendar.getInstance();
            currentTime.set(Calendar.HOUR_OF_DAY, 0);
            currentTime.set(Calendar.MINUTE, 0);
            currentTime.set(Calendar.SECOND, 0);
            // Parses with "yyyy年MM月dd日", while fillEditText and getOrder use "yyyy年M月d日" for the
            // same field.
            if (TimeUtil.getTime(pickupDate, "yyyy年MM月dd日") < currentTime.getTimeInMillis()) {
                MyToast.showToast(this, "预约取货日期不能小于当前时间");
                return false;
            }
        }

        //校验发货人信息
        String senderName = senderNameEdit.getText().toString().trim();
        // Sender name must be 2 to 10 characters and pass ValidateUtil.isRightName.
        if ("".equals(senderName)) {
            MyToast.showToast(this, "发货人姓名不能为空");
            return false;
        } else if (senderName.length() < 2 || senderName.length() > 10) {
            MyToast.showToast(this, "发货人姓名2~10个字符,只限字母和文字");
            return false;
        } else if (!ValidateUtil.isRightName(senderName)) {
            MyToast.showToast(this, "发货人姓名不允许输入数字和特殊字符");
            return false;
        }
        // The phone must pass ValidateUtil.isMobileNO.
        String senderPhone = senderPhoneEdit.getText().toString().trim();
        if ("".equals(senderPhone)) {
            MyToast.showToast(this, "发货人联系电话不能为空");
            return false;
        } else if (!ValidateUtil.isMobileNO(senderPhone)) {
            MyToast.showToast(this, "请输入合法的发货人联系电话");
            return false;
        }
        // Company is optional; when given, the double negation below reduces to rejecting lengths
        // under 2 or over 32.
        String senderCompany = senderCompanyEdit.getText().toString().trim();
        if ("".equals(senderCompany)) {
            //发货单位选填

        } else if (!((senderCompany.length() < 2 || senderCompany.length() > 32) == false)) {
            MyToast.showToast(this, "发货单位应该为2~32个字符");
            return false;
        }
        // Area text is required but only checked for emptiness here; the matching address id is
        // not checked.
        String senderArea = senderAreaEdit.getText().toString().trim();
        if ("".equals(senderArea)) {
            MyToast.showToast(this, "发货人发货省市不能为空");
            return false;
        }
        // Street address is required and limited to 100 characters.
        String senderStreet = senderStreetEdit.getText().toString().trim();
        if ("".equals(senderStreet)) {
            MyToast.showToast(this, "发货人详细地址不能为空");
            return false;
        } else if (senderStreet.length() > 100) {
            MyToast.showToast(this, "发货人详细地址不长度不能大于100个字符");
            return false;
        }

        //校验收货人信息
        String receiverName = receiverNameEdit.getText().toString().trim();
        // Receiver checks mirror the sender's: name 2 to 10 characters, valid mobile number,
        // optional company of 2 to 32, required area, street up to 100.
        if ("".equals(receiverName)) {
            MyToast.showToast(this, "收货人姓名不能为空");
            return false;
        } else if (receiverName.length() < 2 || receiverName.length() > 10) {
            MyToast.showToast(this, "收货人姓名2~10个字符,只限字母和文字");
            return false;
        } else if (!ValidateUtil.isRightName(receiverName)) {
            MyToast.showToast(this, "收货人姓名不允许输入数字和特殊字符");
            return false;
        }
        String receiverPhone = receiverPhoneEdit.getText().toString().trim();
        if ("".equals(receiverPhone)) {
            MyToast.showToast(this, "收货人电话不能为空");
            return false;
        } else if (!ValidateUtil.isMobileNO(receiverPhone)) {
            MyToast.showToast(this, "请输入合法的收货人联系电话");
            return false;
        }
        String receiverCompany = receiverCompanyEdit.getText().toString().trim();
        if ("".equals(receiverCompany)) {
            //收货单位选填
        } else if ((receiverCompany.length() < 2 || receiverCompany.length() > 32)) {
            MyToast.showToast(this, "收货单位应该为2~32个字符");
            return false;
        }
        String receiverArea = receiverAreaEdit.getText().toString().trim();
        if ("".equals(receiverArea)) {
            MyToast.showToast(this, "收货人省市不能为空");
            return false;
        }
        String receiverStreet = receiverStreetEdit.getText().toString().trim();

        if ("".equals(receiverStreet)) {
            MyToast.showToast(this, "收货人详细地址不能为空");
            return false;
        } else if (receiverStreet.length() > 100) {
            MyToast.showToast(this, "收货人详细地址不长度不能大于100个字符");
            return false;
        }


        // Extra entries are checked only when the first entry passes, and each uses the same rules
        // as the first except that violations always return at once.
        if (checkGood1IsOk()) {
            for (int i = 0; i < itemViewList.size(); i++) {
                View viewItem = itemViewList.get(i);
                // The title is rebuilt from the list position (i + 2), which matches the titles
                // sortGood assigns.
                String titleString = "货品" + (i + 2);
                String goodName = ((EditText) viewItem.findViewById(R.id.goodName)).getText().toString().trim();
                if ("".equals(goodName)) {
                    MyToast.showToast(this, titleString + "名称不能为空");
                    return false;
                }
                if (goodName.length() > 20) {
                    MyToast.showToast(this, titleString + "名称长度不能大于20");
                    return false;
                }
                // Amount: optional, no "0", no leading zero, at most 1000000.
                String goodAmount = ((EditText) viewItem.findViewById(R.id.goodAmount)).getText().toString().trim();
                if (!"".equals(goodAmount)) {
                    if (goodAmount.length() == 1 && "0".equals(goodAmount)) {
                        MyToast.showToast(this, titleString + "件数输入不合法");
                        return false;
                    } else if (goodAmount.length() >= 2 && "0".equals(goodAmount.substring(0, 1))) {
                        MyToast.showToast(this, titleString + "件数输入不合法");
                        return false;
                    } else if (MyInteger.parseInt(goodAmount) > 1000000) {
                        MyToast.showToast(this, titleString + "件数应该小于1000000件");
                        return false;
                    }
                }
                // Weight: required, no leading zero or point (so "0.5" and ".5" fail too), at most
                // 100000 as a double.
                String goodWeight = ((EditText) viewItem.findViewById(R.id.goodWeight)).getText().toString().trim();
                if (goodWeight.length() == 0) {
                    MyToast.showToast(this, titleString + "重量不能为空");
                    return false;
                }
                if (goodWeight.length() == 1 && "0".equals(goodWeight) || goodWeight.startsWith(".")) {
                    MyToast.showToast(this, titleString + "重量输入不合法");
                    return false;
                } else if (goodWeight.length() >= 2 && "0".equals(goodWeight.substring(0, 1))) {
                    MyToast.showToast(this, titleString + "重量输入不合法");
                    return false;
                } else if (Double.parseDouble(goodWeight) > 100000) {
                    MyToast.showToast(this, titleString + "重量应该小于100吨");
                    return false;
                }
                // Volume: optional, no leading zero, not a lone point, at most 100.
                String goodVolume = ((EditText) viewItem.findViewById(R.id.goodVolume)).getText().toString().trim();
                if (goodVolume.length() != 0) {
                    if (goodVolume.length() == 1 && ("0".equals(goodVolume) || ".".equals(goodVolume))) {
                        MyToast.showToast(this, titleString + "体积输入不合法");
                        return false;
                    } else if (goodVolume.length() >= 2 && "0".equals(goodVolume.substring(0, 1))) {
                        MyToast.showToast(this, titleString + "体积输入不合法");
                        return false;
                    } else if (Double.parseDouble(goodVolume) > 100) {
                        MyToast.showToast(this, titleString + "体积应该小于100立方米");
                        return false;
                    }
                }
                // Description up to 200 characters.
                String goodDesc = ((EditText) viewItem.findViewById(R.id.goodDesctiption)).getText().toString().trim();
                if (goodDesc.length() != 0 && goodDesc.length() > 200) {
                    MyToast.showToast(this, titleString + "备注不能超过200个字符");
                    return false;
                }
            }

            // Every entry passed; reaching here with no extra entries is also a pass.
            return true;
        }
        return false;
    }

    /**
     * description:初始化数据
     */
    private void fillEditText(OrderWrapperOrderDetail orderWrapper) {
        // Copies an existing order into the form for editing; expects at least one goods item,
        // since goodsList.get(0) is read unconditionally.
        OrderDto order = orderWrapper.getOrder();
        orderId = order.getId();
        // Overwrites the shipper id on the passed-in order object with the current user's id from
        // SPUtil.
        order.shipperId = SPUtil.getRealId(AddGoodActivity.this);
        senderNameEdit.setText(order.shipperName);
        senderPhoneEdit.setText(order.shipperPhone);
        senderCompanyEdit.setText(order.shipperCompany);
        senderAreaEdit.setText(order.shipperAddress);
        senderStreetEdit.setText(order.shipperAddressStreet);
        addressSendId = order.shipperAddressId;
        receiverNameEdit.setText(order.consigneeName);
        receiverPhoneEdit.setText(order.consigneePhone);
        receiverCompanyEdit.setText(order.consigneeCompany);
        receiverAreaEdit.setText(order.consigneeAddress);
        receiverStreetEdit.setText(order.consigneeAddressStreet);

        addressReceiveId = order.consigneeAddressId;
        OrderRequiredDto required = orderWrapper.getRequired();
        // Restores the vehicle selection so initCarTypeUI can highlight the matching type when it
        // runs later.
        vehicleModelName = required.getVehicleModelName();
        vechicleModeId = required.getVehicleModelId();
        // Shows the stored pickup time in "yyyy年M月d日" form, the same pattern getOrder parses back.
        pickupDateEdit.setText(TimeUtil.getStrTimeHHmm(required.getPickupDate(), "yyyy年M月d日"));

        ArrayList<OrderItemDto> goodsList = orderWrapper.getItems();
        // The single-item branch fills only the first block; the other branch fills the same first
        // block and then builds extra entries for the remaining items.
        if (goodsList.size() == 1) {
            OrderItemDto oDto = goodsList.get(0);
            for (EditText editText : firstEdList) {
                if (editText.getId() == R.id.firstGoodName) {
                    editText.setText(oDto.getName());
                } else if (editText.getId() == R.id.firstGoodDesc) {
                    editText.setText(oDto.getDescription());
                } else if (editText.getId() == R.id.firstGoodWeight) {
                    // The first item's stored weight (kg) is shown as is.
                    editText.setText("" + oDto.getWeight());
                } else if (editText.getId() == R.id.firstGoodVolume) {
                    // Volume and amount are shown only when non-zero, leaving the optional fields
                    // empty instead of "0"; volume is passed through Utils.divide1000000, the
                    // inverse of the ×1000000 in getOrder.
                    if (!"0".equals("" + oDto.getVolume())) {
                        editText.setText(Utils.divide1000000("" + oDto.getVolume()));
                    }
                } else if (editText.getId() == R.id.firstGoodAmount) {
                    if (!"0".equals("" + oDto.getAmount())) {
                        editText.setText("" + oDto.getAmount());
                    }
                }
            }
        } else {
            OrderItemDto oDto = goodsList.get(0);
            for (EditText editText : firstEdList) {
                if (editText.getId() == R.id.firstGoodName) {
                    editText.setText(oDto.getName());
                } else if (editText.getId() == R.id.firstGoodDesc) {
                    editText.setText(oDto.getDescription());
                } else if (editText.getId() == R.id.firstGoodWeight) {
                    editText.setText("" + oDto.getWeight());
                } else if (editText.getId() == R.id.firstGoodVolume) {
                    if (!"0".equals("" + oDto.getVolume())) {
                        editText.setText(Utils.divide1000000("" + oDto.getVolume()));
                    }
                } else if (editText.getId() == R.id.firstGoodAmount) {
                    if (!"0".equals("" + oDto.getAmount())) {
                        editText.setText("" + oDto.getAmount());
                    }
                }
            }

            // Items from position 1 onward become extra entries, each added to itemViewList and
            // the layout in order so the position rule used by deleteMethod holds.
            for (int i = 1; i < goodsList.size(); i++) {
                // Item 1 gets the title "货品2", item 2 "货品3", matching sortGood numbering.
                int titleNo = i + 1;
                oDto = goodsList.get(i);
                final View viewItem = inflater.inflate(R.layout.post_good_item_add, null);
                View relativeLayout = viewItem.findViewById(R.id.relative);
                TextView txgoodTitle = (TextView) viewItem.findViewById(R.id.goodTitle);
                EditText goodName = (EditText) viewItem.findViewById(R.id.goodName);
                EditText goodDesctiption = (EditText) viewItem.findViewById(R.id.goodDesctiption);
                EditText goodWeight = (EditText) viewItem.findViewById(R.id.goodWeight);
                EditText goodVolume = (EditText) viewItem.findViewById(R.id.goodVolume);
                EditText goodAmount = (EditText) viewItem.findViewById(R.id.goodAmount);

                txgoodTitle.setText("货品" + titleNo);
                goodName.setText(oDto.getName());
                goodDesctiption.setText(oDto.getDescription());
                // Extra items show their stored weight as is.
                goodWeight.setText("" + oDto.getWeight());

                if (!"0".equals("" + oDto.getVolume())) {
                    goodVolume.setText("" + Utils.divide1000000("" + oDto.getVolume()));
                }

                if (!"0".equals("" + oDto.getAmount())) {
                    goodAmount.setText("" + oDto.getAmount());
                }

                // Each extra view gets the same delete handler as views added by the add button.
                itemViewList.add(viewItem);

                //移除（删除）item项布局
                relativeLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteMethod(arg0);
                    }
                });
                goodListLinearLayout.addView(viewItem);

            }
        }


        // With, for example, three items the layout has 1 fixed and 2 extra children, so the next
        // added title is "货品4".
        index = goodListLinearLayout.getChildCount() + 1;

    }

    /**
     * description:封装数据实体,新建或单个发布足源单,需要该对象
     */
    private OrderWrapper getOrder() {
        // Builds a fresh request object from the current field values; it does not validate, so
        // callers run validate() first.
        OrderWrapper orderBill = new OrderWrapper();
        OrderDto order = new OrderDto();

        // The shipper is always the signed-in user from SPUtil, whatever the form shows.
        order.shipperId = SPUtil.getRealId(this);
        order.shipperName = senderNameEdit.getText().toString().trim();
        order.shipperPhone = senderPhoneEdit.getText().toString().trim();
        order.shipperCompany = senderCompanyEdit.getText().toString().trim();
        order.shipperAddress = senderAreaEdit.getText().toString().trim();
        order.shipperAddressId = addressSendId;
        order.shipperAddressStreet = senderStreetEdit.getText().toString().trim();
        order.consigneeName = receiverNameEdit.getText().toString().trim();
        order.consigneePhone = receiverPhoneEdit.getText().toString().trim();
        order.consigneeCompany = receiverCompanyEdit.getText().toString().trim();
        order.consigneeAddress = receiverAreaEdit.getText().toString().trim();
        order.consigneeAddressId = addressReceiveId;
        order.consigneeAddressStreet = receiverStreetEdit.getText().toString().trim();

        // Sends -1 and "全选" when no vehicle type is selected.
        OrderRequiredDto RequiredEntity = new OrderRequiredDto();
        RequiredEntity.setVehicleModelId(vechicleModeId);
        RequiredEntity.setVehicleModelName(vehicleModelName);
        // The date text is parsed with "yyyy年M月d日", the pattern fillEditText writes.
        RequiredEntity.setPickupDate(TimeUtil.getTime(pickupDateEdit.getText().toString().trim(), "yyyy年M月d日"));

        ArrayList<OrderItemDto> itemList = new ArrayList<OrderItemDto>();
        OrderItemDto first = new OrderItemDto();
        // Fields are recognised by id, so the list order has no effect on the result.
        for (EditText editText : firstEdList) {
            String va = editText.getText().toString().trim();
            if (editText.getId() == R.id.firstGoodName) {
                first.setName(va);
            } else if (editText.getId() == R.id.firstGoodDesc) {
                first.setDescription(va);
            } else if (editText.getId() == R.id.firstGoodWeight) {
                // The first item's weight is sent as parsed, without scaling.
                first.setWeight(MyInteger.parseInt(va));
            } else if (editText.getId() == R.id.firstGoodVolume) {
                if (va.length() == 0) {
                    first.setVolume(0);
                } else {
                    // Volume is scaled by 1000000, e.g. "3" becomes 3000000; an empty field sends
                    // 0.
                    first.setVolume((int) Math.round(Double.parseDouble(va) * 1000000));
                }
            } else if (editText.getId() == R.id.firstGoodAmount) {
                if (va.length() == 0) {
                    first.setAmount(0);
                } else {
                    first.setAmount(MyInteger.parseInt(va));
                }
            }
        }
        itemList.add(first);

        // Extra items follow the first in display order, so the item list sent matches the titles
        // on screen.
        for (int i = 0; i < itemViewList.size(); i++) {
            View viewItem = itemViewList.get(i);
            EditText goodName = (EditText) viewItem.findViewById(R.id.goodName);
            EditText goodDesctiption = (EditText) viewItem.findViewById(R.id.goodDesctiption);
            EditText goodWeight = (EditText) viewItem.findViewById(R.id.goodWeight);
            EditText goodVolume = (EditText) viewItem.findViewById(R.id.goodVolume);
            EditText goodAmount = (EditText) viewItem.findViewById(R.id.goodAmount);
            OrderItemDto orderItem = new OrderItemDto();
            orderItem.setName(goodName.getText().toString().trim());
            orderItem.setDescription(goodDesctiption.getText().toString().trim());
            // Extra items' weights are sent in kg as typed, like the first item's.
            orderItem.setWeight(MyInteger.parseInt(goodWeight.getText().toString().trim()));
            if (goodVolume.getText().toString().trim().length() == 0) {
                orderItem.setVolume(0);
            } else {
                // Same volume scaling as the first item: empty sends 0, otherwise the parsed value
                // times 1000000.
                orderItem.setVolume((int) Math.round(Double.parseDouble(goodVolume.getText().toString().trim()) * 1000000));
            }

            if (goodAmount.getText().toString().trim().length() == 0) {
                orderItem.setAmount(0);
            } else {
                orderItem.setAmount(MyInteger.parseInt(goodAmount.getText().toString().trim()));
            }

            itemList.add(orderItem);
        }

        // The order, items and requirements are sent together; the caller decides whether ids are
        // added for an update.
        orderBill.setOrder(order);
        orderBill.setItems(itemList);
        orderBill.setRequired(RequiredEntity);


        return orderBill;

    }

    /**
     * description: 发布货运单
     *
     * @param pubType 发布类型
     */
    public void publicOrder(short pubType) {
        // Publishes a new order with the range chosen in the credit dialog: 2 for familiar
        // vehicles, 3 for all.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pubType", pubType);
        OrderWrapper wrapter = getOrder();
        // The same order, items and requirements are copied into OrderWrapper2 so the JSON also
        // carries pubType.
        OrderWrapper2 wrapter2 = new OrderWrapper2();
        wrapter2.setItems(wrapter.getItems());
        wrapter2.setOrder(wrapter.getOrder());
        wrapter2.setRequired(wrapter.getRequired());
        wrapter2.setPubType(pubType);
        JSONObject jsonParam = null;
        try {
            // Converts through a Gson string into a JSONObject; if that conversion throws,
            // jsonParam stays null and is still passed to the request.
            jsonParam = new JSONObject(new Gson().toJson(wrapter2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a 200 reply leads anywhere; other codes leave the screen as is with no message from
        // this callback.
        sendJsonRequest(2, "加载中...", jsonParam, Constants.ADD_ORDER, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // The new order's id is read from the reply's "id" field and handed to the
                        // success screen, and this screen finishes so back does not return to the
                        // filled form.
                        int orderId = js.getInt("id");
                        Intent intent = new Intent(AddGoodActivity.this, PostGoodSuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("publishType", 1);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * description: 编辑货运单
     *
     * @param url        请求url
     * @param loadingMsg 请求加载提示
     */
    public void editGoodRequest(final String url, final String loadingMsg) {
        // Builds the order from the form and, for an update, adds the identifiers of the order
        // being edited so the server changes it rather than creating a new one.
        OrderWrapper orderBill = getOrder();
        // The mode is recognised by the loading message containing "更新"; btnClick passes "更新货运单"
        // for edits.
        if (loadingMsg.contains("更新")) {
            // The id, order number and required id come from orderWrapper, so this branch needs
            // edit mode, where orderWrapper is non-null.
            orderBill.getOrder().setId(orderId);
            orderBill.getOrder().setNumber(orderWrapper.getOrder().getNumber());
            orderBill.getRequired().setId(orderWrapper.getRequired().getId());
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(orderBill);
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading message is reused as the success toast prefix, e.g. "更新货运单成功".
        sendJsonRequest(2, loadingMsg, jsonParam, url, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    MyToast.showToast(getApplicationContext(), loadingMsg + "成功");
                    // On a successful update the screen finishes and returns the result with code
                    // 200 through finishAndSetData.
                    if (loadingMsg.contains("更新")) {
                        finishAndSetData(AddGoodActivity.this, "更新货运单成功", 200);
                    } else if (loadingMsg.contains("新建")) {
                    }
                }
            }
        });
    }


    /**
     * When the activity is brought back with a new intent the form is emptied, and a toast shows
     * the literal text "onNewIntent".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        MyToast.showToast(this, "onNewIntent");
        clearEditText();
    }

    /**
     * description:清除数据
     */
    public void clearEditText() {
        // Empties every field and clears the vehicle selection, but keeps the extra goods views in
        // place, only blanking their fields.
        for (EditText info : firstEdList) {
            info.setText("");
        }
        for (EditText info : editTextList) {
            info.setText("");
        }

        // Extra entries keep their titles and positions, so index and itemViewList stay valid
        // after clearing.
        if (itemViewList.size() > 0) {//具备数据
            for (int i = 0; i < itemViewList.size(); i++) {
                View viewItem = itemViewList.get(i);
                EditText goodName = (EditText) viewItem.findViewById(R.id.goodName);
                EditText goodDesctiption = (EditText) viewItem.findViewById(R.id.goodDesctiption);
                EditText goodWeight = (EditText) viewItem.findViewById(R.id.goodWeight);
                EditText goodVolume = (EditText) viewItem.findViewById(R.id.goodVolume);
                EditText goodAmount = (EditText) viewItem.findViewById(R.id.goodAmount);

                goodName.setText("");
                goodDesctiption.setText("");
                goodWeight.setText("");
                goodVolume.setText("");
                goodAmount.setText("");

            }
        }

        // Requires initCarTypeUI to have run, because parentV is assigned only there.
        for (int i = 0; i < parentV.getChildCount(); i++) {
            View vs = parentV.getChildAt(i);
            vs.setBackgroundResource(R.drawable.kuang_no);
        }

        // Resetting to "全选"/-1 matches the unhighlighted frames set just above.
        vehicleModelName = "全选";
        vechicleModeId = -1;
    }

    /**
     * description: 检测用户信用额度
     *
     * @param handleType
     *            处理类型,1:进入页面时检测,2:发布询价时检测并选择发布范围
     */
    public void checkCredit(final int handleType) {
        // Sends the current user's id and reacts to the reply according to handleType: 1 only sets
        // up the publish button, 2 also offers the publishing range.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", SPUtil.getRealId(this));
        // Every reply is handled here; codes other than 200 and 201 show a generic server error
        // toast.
        sendMapRequest(2, "检测信用额度...", params, Constants.CRIDET_CHECK,
                new CustomCallback() {

                    @Override
                    public void callback(int code, String result) {
                        if (handleType == 1) {
                            if (code == 200) {
                                btn2.setEnabled(true);
                            } else if (code == 201) {// --3次违约
                                // 201 is the blocked state: the publish button is disabled and
                                // greyed, and in mode 1 a dialog offers a link to the agreement
                                // screen.
                                MyToast.showToast(AddGoodActivity.this, "信用额度不正常,只能指定运输");
                                btn2.setEnabled(false);
                                btn2.setBackgroundResource(R.color.gray_bg_color);
                                // "查看协议" opens MessageDetailActivity with a title extra; "确定" just
                                // closes the dialog.
                                new CustomAlertDialog(AddGoodActivity.this)
                                        .builder()
                                        .setTitleText("很抱歉,本月您已三次违约")
                                        .setMsgText("暂时不能进行货源发布,您只可以使用指定运输")
                                        .setMsgColor(
                                                getResources().getColor(
                                                        R.color.red))
                                        .setPositiveButton("查看协议",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View arg0) {
                                                        Intent intent = new Intent(
                                                                AddGoodActivity.this,
                                                                MessageDetailActivity.class);
                                                        intent.putExtra(
                                                                "title", "违约协议");
                                                        startActivity(intent);
                                                    }

                                                })
                                        .setNegativeButton("确定", new OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {

                                            }
                                        }).show();
                            } else {
                                MyToast.showToast(AddGoodActivity.this, "服务器错误");
                            }
                        } else if (handleType == 2) {
                            // In mode 2 a 200 reply opens a range dialog; publishing happens only
                            // when the user picks one of its buttons.
                            if (code == 200) {
                                btn2.setEnabled(true);
                                new CustomAlertDialog(AddGoodActivity.this)
                                        .builder()
                                        .setTitleVisible(android.view.View.GONE)
                                        .setMsgText("选择发布范围")
                                        .setMsgColor(
                                                getResources().getColor(
                                                        R.color.red))
                                        .setPositiveButton("发给熟车",
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View arg0) {
                                                        // "发给熟车" publishes with pubType 2.
                                                        publicOrder((short) 2);
                                                    }
                                                }).setNegativeButton("发给全部", new OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                // "发给全部" publishes with pubType 3.
                                                publicOrder((short) 3);
                                            }
                                        }).show();
                            } else if (code == 201) {
                                // Unlike mode 1, a 201 here disables the button without showing
                                // the agreement dialog.
                                MyToast.showToast(AddGoodActivity.this, "信用额度不正常,只能指定运输");
                                btn2.setEnabled(false);
                                btn2.setBackgroundResource(R.color.gray_bg_color);
                            } else {
                                MyToast.showToast(AddGoodActivity.this, "服务器错误");
                            }
                        }
                    }
                });

    }

    /**
     * description:获取车型列表
     *
     * @param type 本地缓存数据的类型标识
     */
    public void getCarTypeList(final int type) {
        // Asks the server for vehicle types newer than the latest updateDate in the local cache,
        // rewrites the cache when the reply is not "[]", then draws the type row from the cache.
        HashMap<String, Object> params = new HashMap<String, Object>(1);

        // The cache is either a JSON array of CarType or, after an empty reply, possibly an object
        // with a "result" field; the check below tells the two apart.
        String json = Utils.getLocalCodeData(type, this);
        LogUtil.e(type + "===local data from data json===" + json);

        String result = null;
        long value = 0L;
        // A cache that contains "result" is parsed as an object so an empty "[]" result can be
        // detected.
        if ((json != null) && json.contains("result")) {
            JSONObject jobj;
            try {
                jobj = new JSONObject(json);
                result = jobj.getString("result").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing, empty or "[]" cache sends updateDate 0, asking for the full list.
        if ((json == null) || "".equals(json) || "[]".equals(result)) {
            value = 0L;
        } else {
            ArrayList<CarType> list = new Gson().fromJson(json, new TypeToken<ArrayList<CarType>>() {
            }.getType());
            // Otherwise the newest updateDate wins, e.g. cached types with 100 and 250 send 250.
            for (CarType carType : list) {
                long updateDate = carType.getUpdateDate();
                if (updateDate > value) {
                    value = updateDate;
                }
            }
        }

        params.put("updateDate", value);
        JSONObject jsonParam = new JSONObject(params);
        // Only a 200 reply rewrites the cache or draws the row; any other code leaves the vehicle
        // type row empty.
        sendJsonRequest(2, "loading...", jsonParam, Constants.GET_VEHICLE_MODELS, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    LogUtil.e("result==" + result);
                    try {

                        // A "[]" reply keeps the existing cache file, which then still feeds
                        // initCarTypeUI.
                        if ("[]".equals(result)) {
                            LogUtil.e("不下载");
                        } else {
                            // Any other reply overwrites the cache file for this type, which
                            // initCarTypeUI reads right after.
                            FileOutputStream outputStream = new FileOutputStream(Utils.createFile(type));
                            PrintWriter printWriter = new PrintWriter(outputStream);
                            printWriter.write(result);
                            printWriter.flush();
                            printWriter.close();
                            LogUtil.e("下载");
                        }
                        // Drawing waits until after the write so initCarTypeUI sees the refreshed
                        // list; an exception while writing or drawing is only printed, leaving the
                        // row incomplete.
                        initCarTypeUI();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

}
