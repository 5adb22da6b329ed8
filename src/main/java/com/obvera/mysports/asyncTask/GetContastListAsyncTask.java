/*
 * Collects phone numbers and names from the device contacts and then the SIM card on a background
 * thread while a progress dialog is shown. Both readers add to the shared PhoneNumberList and
 * localphoneMap, stripping blanks and leading prefixes from each number first. onPostExecute then
 * hands those two collections to the listener on the UI thread, or reports failure. Because the
 * SIM read runs second, a SIM entry replaces a local entry's name for the same number, while the
 * list keeps both copies.
 */
package com.obvera.mysports.asyncTask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetContastListAsyncTask extends AsyncTask<Object, Integer, Boolean> {
    private Context mContext;
    private List<String> PhoneNumberList = new ArrayList<>();
    private Map<String, String> localphoneMap = new HashMap<>();
    private CustomProgressDialog pDialog;
    private LoadFinshListener listener;

    /**
     * The dialog shows as soon as the task is constructed, so construction belongs on the UI
     * thread.
     */
    public GetContastListAsyncTask(Context mContext, LoadFinshListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        pDialog = new CustomProgressDialog(mContext, "获取手机联系人");
        pDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // SIM contacts are read only if the local read succeeded. A failed local read ends in
        // loadisFail; a failed SIM read keeps the local contacts.
        if (!getLocalContactsInfos()) {
            return false;
        }
        getSIMContactsInfos();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pDialog.dismiss();
        if (result) {
            // The listener receives the task's own collections, not copies.
            listener.loadisFinsh(localphoneMap, PhoneNumberList);
        } else {
            listener.loadisFail();
        }
        super.onPostExecute(result);
    }

    /**
     * Queries phone and name rows sorted by mimetype descending, then for each row looks up phone
     * numbers whose CONTACT_ID equals that row's _ID column; numbers here are not prefix-stripped.
     */
    private boolean ReadLocalPhone() {
        Cursor cursor = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "mimetype='vnd.android.cursor.item/phone_v2' or mimetype='vnd.android.cursor.item/name' and account_type!='com.tencent.mm.account'", null, "mimetype desc");
            int m = 0;
            while (cursor.moveToNext()) {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                String contact = cursor.getString(nameFieldColumnIndex);
                Log.d("lcc", "----contact----------" + contact);
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Log.d("lcc", "----ContactId----------" + m);
                m++;
                int typeindex = cursor.getColumnIndex(ContactsContract.Data.DATA2);
                cursor.getInt(typeindex);//获取号码类型---此方法不靠谱
                // m counts rows read; the 91st row ends the loop before its lookup, so at most 90
                // rows are looked up.
                if (m > 90) break;
                Cursor phones;
                try {
                    phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null,
                            null);
                } catch (Exception e) {
                    // A failed lookup skips only that row; a failure elsewhere returns false,
                    // though numbers already added stay in the collections.
                    continue;
                }
                while (phones.moveToNext()) {
                    String PhoneNumber = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    //去掉空白字符
                    String phonenum = NormalUtil.replaceBlank(PhoneNumber);
                    Log.d("lcc", "----phonenum----------" + phonenum);
                    PhoneNumberList.add(phonenum);
                    localphoneMap.put(phonenum, contact);
                }
            }

        } catch (Exception e) {
            Log.d("lcc", "获取手机联系人失败"+e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    public boolean getLocalContactsInfos() {
        ContentResolver cr = mContext.getContentResolver();
        String[] str = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
        Cursor cur = null;
        try {
            cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, str, null, null, null);

            // A null cursor counts as success with nothing added.
            if (cur != null) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Blanks are removed before the prefix checks so they see the real start: "+86
                    // 138 0000 0000" becomes "+8613800000000", then "13800000000".
                    phone = NormalUtil.replaceBlank(phone);
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    // Checked after the "+86" strip, so a number carrying both prefixes loses
                    // both; one with only "12593" loses those five digits.
                    if (phone.startsWith("12593")) {
                        phone = phone.substring(5);
                    }
                    PhoneNumberList.add(phone);
                    // A duplicate number appears twice in the list, but the map keeps the name
                    // read last.
                    localphoneMap.put(phone, name);
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception makes doInBackground report failure; rows already added remain in the
            // collections.
            return false;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    public boolean getSIMContactsInfos() {
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        ContentResolver cr = mContext.getContentResolver();
        // SIM contacts are read from this content URI through the columns "name" and "number".
        final String ICC_Uri = "content://icc/adn";// SIM卡里存放联系人的Uri
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(ICC_Uri);
            // A null cursor throws at moveToNext and is caught, returning false.
            cursor = cr.query(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String phone = cursor.getString(cursor.getColumnIndex("number"));
                phone = NormalUtil.replaceBlank(phone);
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                if (phone.startsWith("12593")) {
                    phone = phone.substring(5);
                }
                PhoneNumberList.add(phone);
                localphoneMap.put(phone, name);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // doInBackground ignores this result, so local contacts are still delivered.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }


    public interface LoadFinshListener {
        void loadisFinsh(Map<String, String> phoneMap, List<String> phoneNumbers);

        void loadisFail();
    }

}
