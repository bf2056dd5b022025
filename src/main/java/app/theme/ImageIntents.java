/*
 * Starts the editor's crop, cutout and mosaic screens and the external edit, pick and camera
 * activities, passing the source path or URI as intent extras and a request code that the caller
 * matches in onActivityResult. The edit and pick methods all use request code 52, and the camera
 * uses 16. captureCameraImage records the planned photo's path, time and bucket in a static
 * ImageEntity before the camera starts. copyCachedImage hands out a copy of that record
 * afterwards, so it returns null unless a capture was started earlier in the same process.
 */
package app.theme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CutoutActivity;
import com.prisario.photoeditor.activity.MosaicActivity;
import com.welmerix.crop.CropConfig;

import common.AppConfig;
import common.ToastUtil;

import app.resources.R;

import java.io.File;
import java.util.Date;

import app.helper.DateHelper;

/**
 * 图片导航与相机辅助类。
 *
 * 负责跳转裁剪界面、抠图界面、马赛克界面等图片编辑页面，
 * 调用外部应用编辑或选取图片，以及相机拍照时生成并缓存 ImageEntity 对象。
 */
public abstract class ImageIntents {

    /**  拍照时缓存的图片实体对象，下次拍照时复用 */
    private static ImageEntity cachedEntity;

    // -------------------------------------------------------------------------
    // 跳转至裁剪页面
    // -------------------------------------------------------------------------

    /**
     * 从 Activity 跳转至裁剪页面。
     *
     * @param activity  当前 Activity
     * @param code      onActivityResult 请求码
     * @param path      源图路径
     * @param cropParam  裁剪参数
     */
    public static void openCrop(Activity activity, int code, String path, CropConfig cropParam) {
        CropActivity.start(activity, code, path, cropParam);
    }

    /**
     * 从 Fragment 跳转至裁剪页面。
     *
     * @param fragment  当前 Fragment
     * @param code      onActivityResult 请求码
     * @param path      源图路径
     * @param cropParam  裁剪参数
     */
    public static void openCropFromFragment(Fragment fragment, int code, String path, CropConfig cropParam) {
        CropActivity.startFromFragment(fragment, code, path, cropParam);
    }

    // -------------------------------------------------------------------------
    // 跳转至抠图界面
    // -------------------------------------------------------------------------

    /**
     * 跳转至抠图编辑界面（CutoutActivity）。
     *
     * @param activity  当前 Activity
     * @param path      源图路径（Bundle key = "CUTOUT_PATH"）
     * @param type      抠图类型整数（Bundle key = "CUTOUT_TYPE"）
     * @param code      onActivityResult 请求码
     */
    public static void openCutout(Activity activity, String path, int type, int code) {
        Intent intent = new Intent(activity, CutoutActivity.class);
        // The extra keys "CUTOUT_PATH" and "CUTOUT_TYPE" are plain strings that must match the
        // names CutoutActivity reads; there is no shared constant for them here.
        intent.putExtra("CUTOUT_PATH", path);
        intent.putExtra("CUTOUT_TYPE", type);
        activity.startActivityForResult(intent, code);
    }

    // -------------------------------------------------------------------------
    // 临时图片存储
    // -------------------------------------------------------------------------

    /**
     * 返回拍照时缓存的图片实体的副本，尚未拍照时返回 null。
     */
    public static ImageEntity copyCachedImage() {
        // The cache lives only in a static field, so this stays null until captureCameraImage has
        // run in the current process.
        if (cachedEntity == null) return null;
        // Five fields are copied into a new object, so changes to the returned entity leave the
        // cache untouched, and any other ImageEntity fields keep their defaults.
        ImageEntity copy = new ImageEntity();
        copy.setPath(cachedEntity.getPath());
        copy.setDateTaken(cachedEntity.getDateTaken());
        copy.setLastModified(cachedEntity.getLastModified());
        copy.setBucketId(cachedEntity.getBucketId());
        copy.setBucketName(cachedEntity.getBucketName());
        return copy;
    }

    // -------------------------------------------------------------------------
    // 跳转至马赛克界面
    // -------------------------------------------------------------------------

    /**
     * 跳转至马赛克编辑界面（MosaicActivity）。
     *
     * @param activity  当前 Activity
     * @param path      源图路径（Bundle key = "MOSAIC_PATH"）
     * @param code      onActivityResult 请求码
     */
    public static void openMosaic(Activity activity, String path, int code) {
        Intent intent = new Intent(activity, MosaicActivity.class);
        // "MOSAIC_PATH" must match the key MosaicActivity reads for the source image.
        intent.putExtra("MOSAIC_PATH", path);
        activity.startActivityForResult(intent, code);
    }

    // -------------------------------------------------------------------------
    // 通过外部应用编辑图片
    // -------------------------------------------------------------------------

    /**
     * 调用系统图片编辑应用（ACTION_EDIT）编辑图片，输出写回同一 URI。
     *
     * @param activity  当前 Activity（固定 requestCode = 52）
     * @param uri       待编辑图片的 Content URI
     */
    public static void editImage(Activity activity, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(uri, "image/*");
            // "output" is the value of MediaStore.EXTRA_OUTPUT, and here it is set to the same
            // URI, so the editor writes its result back over the source.
            intent.putExtra("output", uri);
            // The editor is launched in the caller's task so that the result for request code
            // 52 is delivered to this activity.
            int flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            intent.addFlags(flags);
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and above, the read and write grants let the target app open a content
                // URI it otherwise has no permission for.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            activity.startActivityForResult(intent, 52);
        } catch (Exception e) {
            // Failures such as no app handling ACTION_EDIT are swallowed: a stack trace is printed
            // only when AppConfig.DEBUG is set, and the user sees nothing.
            if (AppConfig.DEBUG) e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // 从 Google Photos 选取图片
    // -------------------------------------------------------------------------

    /**
     * 通过 Google Photos 外部选择器（com.google.android.apps.photos 包）
     * 选择单张图片。requestCode 固定为 52。
     *
     * 启动失败时弹出提示 Toast。
     *
     * @param activity  当前 Activity
     */
    public static void pickFromGooglePhotos(Activity activity) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            // setClassName targets one activity in one package, so on a device without that app
            // startActivityForResult throws ActivityNotFoundException, which the catch turns into
            // the open_photos_failed toast.
            intent.setClassName(
                    "com.google.android.apps.photos",
                    "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
            );
            activity.startActivityForResult(intent, 52);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity,
                    activity.getString(R.string.open_photos_failed));
        }
    }

    /**
     * 通过系统图片选择器（ACTION_PICK）选择单张图片。
     * requestCode 固定为 52。
     *
     * @param activity  当前 Activity
     */
    public static void pickImage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
            );
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // createChooser wraps the pick intent, so the user chooses which gallery app to use
            // instead of a default being taken.
            activity.startActivityForResult(
                    Intent.createChooser(intent, ""), 52);
        } catch (Exception e) {
            // Unlike the Google Photos variants, a failure here only prints the stack trace and
            // shows no toast.
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // 从 Google Photos 选取多张图片
    // -------------------------------------------------------------------------

    public static void pickMultipleFromGooglePhotos(Activity activity) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            // EXTRA_ALLOW_MULTIPLE only asks for several images; whether more than one comes back
            // depends on the picker app.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setClassName(
                    "com.google.android.apps.photos",
                    "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
            );
            activity.startActivityForResult(intent, 52);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity,
                    activity.getString(R.string.open_photos_failed));
        }
    }

    /**
     * 通过系统图片选择器（ACTION_PICK）选择多张图片。
     * requestCode 固定为 52。
     *
     * @param activity  当前 Activity
     */
    public static void pickMultipleImages(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
            );
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            activity.startActivityForResult(
                    Intent.createChooser(intent, ""), 52);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用系统相机拍照，并将拍照结果的元数据缓存至 cachedEntity。
     *
     * 保存路径：/DCIM/Camera/（从未创建 ImageEntity 时新建实例）
     * 使用 FileProvider 为 Android 7.0+ 提供安全的文件 URI。
     * requestCode 固定为 16。
     *
     * @param activity  当前 AppCompatActivity
     */
    public static void captureCameraImage(AppCompatActivity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can handle the intent, resolveActivity returns null and the method
        // ends without a message and without touching the cache.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            String cameraDirPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath()
                    .concat(File.separator + "Camera");
            File cameraDir = new File(cameraDirPath);
            long now = System.currentTimeMillis();
            // The name is the same timestamp used for dateTaken and lastModified, formatted by
            // DateHelper's file-name format, with ".jpg" appended.
            String fileName = DateHelper.getFileNameFormat().format(new Date(now)).concat(".jpg");
            File outputFile = new File(cameraDir, fileName);

            // The folder is created before launch, so the target file's parent exists by the time
            // the camera app writes the output.
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }

            // One entity is reused across captures, and each call overwrites all five fields, so a
            // copy taken earlier with copyCachedImage is the only remaining record of a previous
            // photo.
            if (cachedEntity == null) {
                cachedEntity = new ImageEntity();
            }
            // The cache is filled before the camera starts, so it describes the planned file even
            // when the user cancels and no photo is written.
            cachedEntity.setPath(outputFile.getAbsolutePath());
            cachedEntity.setDateTaken(now);
            cachedEntity.setLastModified(now);
            // The bucket id is the String hash of the lowercased folder path.
            cachedEntity.setBucketId(cameraDirPath.toLowerCase().hashCode());
            cachedEntity.setBucketName("Camera");

            Uri outputUri;
            if (Build.VERSION.SDK_INT >= 24) {
                // The authority string is the same one FileUris.getFileUri builds, and both must
                // match the provider declared for the app.
                String authority = activity.getPackageName() + ".authorities.fileprovider";
                outputUri = FileProvider.getUriForFile(activity, authority, outputFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                outputUri = Uri.fromFile(outputFile);
            }
            // The camera saves the full image to outputUri under the EXTRA_OUTPUT key instead of
            // returning a thumbnail in the result.
            takePictureIntent.putExtra("output", outputUri);
            activity.startActivityForResult(takePictureIntent, 16);
        }
    }
}
