/*
 * Changes the user's avatar in three stages. A startPhotoZoom method opens the system crop
 * activity for a 200x200 square and returns the result to the fragment under
 * AccountFragment.IMAGE_COMPLETE. The fragment passes that result to getImageToView, which writes
 * the bitmap to a JPEG named after the account, registers this object on EventBus and starts the
 * upload business. When an EtResponse carrying UpdateUserImage arrives on the main thread,
 * onEventMainThread unregisters and hands the new avatar path to the stored listener.
 */
package com.velronex.etcall.common.util;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.velronex.etcall.beans.UpdateUserImage;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.UpdateImageBusine;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.module.Interface.ChangeImageListener;
import com.velronex.etcall.module.fragment.mine.AccountFragment;
import com.velronex.etcall.requestBeans.UpdateUseImaRequest;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/**
 * 头像：裁剪相册或相机的图片，保存到 ClipHeadPhoto/cache 并上传(user/set_avtar)，
 * 上传结果里的服务器路径交给 ChangeImageListener
 */
public class PhotoUtil {

    /**
     * Created on the first getInstance call and then reused, so the stored listener and the
     * EventBus registration belong to one object.
     */
    private static PhotoUtil photoUtil;
    /**
     * Set by getImageToView just before the upload starts, and read when the reply arrives.
     */
    private ChangeImageListener listener;

    public static PhotoUtil getInstance() {
        if (photoUtil == null) {
            photoUtil = new PhotoUtil();
        }
        return photoUtil;
    }

    /**
     * 裁剪相册中选中的图片
     */
    public void startPhotoZoom0(Uri uri, Fragment fragment) {
        fragment.startActivityForResult(getCropIntent(uri), AccountFragment.IMAGE_COMPLETE);
    }

    /**
     * 裁剪相机拍下的图片
     */
    public void startPhotoZoom1(Uri uri, Fragment fragment) {
        fragment.startActivityForResult(getCropIntent(uri), AccountFragment.IMAGE_COMPLETE);
    }

    private Intent getCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop app open a content URI that it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data asks the crop app to put the small bitmap itself in the result Intent, which
        // getImageToView reads from the "data" extra.
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Saves the cropped bitmap and uploads it. The reply comes back on EventBus, so this object
     * listens there until the upload's answer arrives.
     */
    public void getImageToView(Intent data, ChangeImageListener listener) {
        Bitmap photo = data.getParcelableExtra("data");
        // If the result holds no bitmap, nothing is saved or uploaded.
        if (photo == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto" + "/" + "cache");
        dir.mkdirs();
        // The file is named after the account, so each new avatar overwrites the last one saved
        // for that account.
        File file = new File(dir, SPTool.getString("account", "") + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A write failure stops here, before the listener is stored or the upload starts.
            return;
        }
        this.listener = listener;
        // The guard keeps a second upload, started before the first reply, from registering again;
        // EventBus throws on a repeated registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UpdateUseImaRequest request = new UpdateUseImaRequest();
        request.setUserid(SPTool.getString("account", ""));
        request.setType("1");
        request.setFilename(file.getName());
        request.setRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), file));
        BusinessInterface businessInterface = BusinessFactory.getInstance().getBusinessInstance(UpdateImageBusine.class);
        businessInterface.setParameters(request);
        businessInterface.doBusiness();
    }

    public void onEventMainThread(EtResponse response) {
        // Other EtResponse payloads on the bus are ignored, and the object stays registered until
        // an UpdateUserImage reply arrives.
        if (response.getData() instanceof UpdateUserImage) {
            EventBus.getDefault().unregister(this);
            listener.setImage(((UpdateUserImage) response.getData()).getAvatar());
        }
    }
}
