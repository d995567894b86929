/*
 * A form that either creates or edits a shipper address. The mode is set by the "title" entry in
 * the serializable "value" map passed in the intent. Edit mode preloads a Contact and keeps its id
 * and addressId. The area picker (request 1) replaces addressId and the region text, and the
 * contact picker (request 2) fills in the name and phone. Saving runs every field check in order,
 * posts all fields to SAVE_SHIPPER_ADDRESS, and on code 200 closes through finishAndSetData.
 */
package com.lanbedor.logistics.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Contact;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.ValidateUtil;

import java.util.HashMap;

public class NewAddressActivity extends BaseActivity {

    private EditText etCompany ;
    private EditText etAddress = null;
    private EditText etPhone = null;
    private EditText etName = null;
    private EditText etAddressStreet = null;
    private long addressId;  //地址 id
    private int type;  //类型
    /**
     * This is set only in edit mode, and it is sent only when title is the edit title.
     */
    private int id;
    /**
     * Both onCreate and save use this exact text to choose between create and edit, so the strings
     * must match character for character.
     */
    String  title;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address_activity);
        etCompany = (EditText)findViewById(R.id.edCompany);
        etAddress = (EditText) findViewById(R.id.edd);
        etPhone = (EditText) findViewById(R.id.edb);
        etName = (EditText)findViewById(R.id.eda);
        etAddressStreet = (EditText)findViewById(R.id.ede);

        setRightText(this, "保存");
        Intent intent=getIntent();
        // The intent must carry "value" with both "title" and "type". If either is missing,
        // toString or parseInt throws here.
        HashMap<String,Object> map=(HashMap)
                intent.getSerializableExtra("value");
        title=map.get("title").toString();
        type=Integer.parseInt(map.get("type").toString());
        setCenterText(NewAddressActivity.this, title);
        // In create mode the fields start empty, and id and addressId stay 0 until an area is
        // chosen.
        if("新增地址".equals(title)){
        }else if("编辑地址".equals(title)){
            Contact contact=(Contact) map.get("address");
            id=contact.getId();
            addressId=contact.getAddressId();
            etName.setText(contact.getName());
            etPhone.setText(contact.getPhone1());
            etCompany.setText(contact.getCompany());
            etAddress.setText(contact.getAddress());
            etAddressStreet.setText(contact.getAddressStreet());
        }
    }

    @Override
    public void btnClick(View v) {

        switch(v.getId()) {

        case R.id.btnRight:
            String name  = etName.getText().toString().trim();
            // An empty name gets its own prompt before the 2–10 length rule. For example, "A"
            // fails the length check, and "AB" goes on to the character check.
            if(name.equals("")) {
                MyToast.showToast(this, "请输入姓名");
                return ;
            } else if(name.length() < 2 || name.length() > 10) {
                MyToast.showToast(this, "姓名2~10个字符,只限字母和文字");
                return ;
            }
            if(!ValidateUtil.isRightName(name)){
                MyToast.showToast(this, "姓名不允许输入数字和特殊字符");
                return ;
            }
            // The phone is read fresh and trimmed for each check, so a number with spaces around
            // it is judged without them.
            if(etPhone.getText().toString().trim().equals("")) {
                MyToast.showToast(this, "请输入电话");
                return ;
            }
            if(!ValidateUtil.isMobileNO(etPhone.getText().toString().trim())) {
                MyToast.showToast(this, "请输入合法的电话");
                return ;
            }

            String companyName  = etCompany.getText().toString().trim();

            // Company is optional. An empty value skips the check, while "X" (1 character) fails
            // and a 2–32 character value passes.
            if(!"".equals(companyName)){
                if(companyName.length() < 2 || companyName.length() > 32) {
                    MyToast.showToast(this, "单位应该为2~32个字符");
                    return ;
                }
            }

            // This field is filled only by the area picker, so an empty value means no region has
            // been chosen yet.
            if(etAddress.getText().toString().trim().equals("")) {
                MyToast.showToast(this, "请选择省市区");
                return ;
            }
            String street  = etAddressStreet.getText().toString().trim();
            if("".equals(street)){
                MyToast.showToast(this, "请输入详细地址");
                return ;
            }
            // The street must be 1–100 characters after trim. Empty and too-long values get
            // different messages.
            if(street.length()>100){
                MyToast.showToast(this, "详细地址不长度不能大于100个字符");
                return ;
            }
            if ("编辑地址".equals(title)){
                request("编辑地址...");
            }else{
                request("新增地址...");
            }
            break;
        default:
            break;

        }
    }
/**
 * 发送请求
 * **/

    public void request(String loadingMsg){

            HashMap<String, Object> map = new HashMap<String, Object>();
        // Only edits send "id", so create requests carry no id key at all. The other values are
        // read again from the fields with the same trim the checks used.
        if ("编辑地址".equals(title)) {
            map.put("id", id);
        }
        map.put("type", type);
        map.put("name", etName.getText().toString().trim());
        map.put("company",etCompany.getText().toString().trim());
        map.put("shipperId",SPUtil.getRealId(this));
        map.put("addressId",addressId);
        map.put("address",etAddress.getText().toString().trim());
        map.put("addressStreet",etAddressStreet.getText().toString().trim());
        map.put("phone1",etPhone.getText().toString().trim());
        // phone2 is always sent as an empty string, because the form has only one phone field.
        map.put("phone2", "");

            sendMapRequest(2, loadingMsg, map, Constants.SAVE_SHIPPER_ADDRESS, new CustomCallback() {
                @Override
                public void callback(int code, final String retString) {
                    // Other codes leave the form open with its input intact.
                    if (code == 200) {
                       finishAndSetData(NewAddressActivity.this, "",200);
                    }
                }
            });
    }

    /**
     * The result comes back to onActivityResult under request code 1.
     */
    public void btnChooseArea(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ChooseAreaActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Picks one phone entry from the device contacts; the result arrives under request code 2.
     */
    public void btnChooseContact(View v) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("vnd.android.cursor.dir/phone");
        startActivityForResult(i, 2);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or a missing result intent leaves the form unchanged.
        if(data == null || resultCode!=Activity.RESULT_OK) {
            return ;
        }

        switch(requestCode) {
        case 1:
            // addressId is replaced together with the region text, so the id sent on save matches
            // the region shown.
            addressId = data.getExtras().getLong("addressId");
            etAddress.setText(data.getExtras().getString("area") + "");
            break;
        case 2:
            Cursor cursor = null;
            try {
                Uri contactData = data.getData();
                // The returned content URI points at the chosen phone row, and the cursor is read
                // only at its first row.
                cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();
                // getColumnIndexOrThrow throws IllegalArgumentException when a provider lacks the
                // "number" or "display_name" column; the catch below handles it.
                String phone = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));

                etName.setText(name + "");
                etPhone.setText(phone + "");
                // A number that fails the check is still placed in the field, with a warning. The
                // save-time check rejects it again.
                if(!ValidateUtil.isMobileNO(phone)) {
                    MyToast.showToast(this, "请输入合法的手机号");
                }
            } catch(IllegalArgumentException e) {
                // In this case the fields keep their earlier values, and the finally block still
                // closes the cursor.
                MyToast.showToast(getApplicationContext(), "由于机型问题,请手动输入手机号");
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
