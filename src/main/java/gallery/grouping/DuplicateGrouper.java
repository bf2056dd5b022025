/*
 * Finds exact duplicate files by content hash. run first digests each entity's file with
 * computeMd5 and stores the hex string on the entity. It then sorts the list by that string and,
 * for each entity not yet flagged, collects every other unflagged entity with an equal string into
 * a titled group. The duplicate-grouped flags live on the entities and are never cleared here, so
 * an entity flagged by an earlier run is never picked again. Cancel stops both loops, but
 * onComplete still receives whatever groups were built.
 */
package gallery.grouping;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.StringRes;

public class DuplicateGrouper extends ImageTask {
    /**
     * Orders two entities by their stored hex strings; an empty string on either side makes the
     * pair compare as equal.
     */
    private static int compareByPath(ImageEntity imageEntity, ImageEntity imageEntity2) {
        return (TextUtils.isEmpty(imageEntity.getMd5()) || TextUtils.isEmpty(imageEntity2.getMd5()) ? 0 : imageEntity.getMd5().compareTo(imageEntity2.getMd5()));
    }






    @Override
    public void run(Context context, List imageEntities, ProgressCallback callback) {
        for (int i = 0; i < imageEntities.size() && !this.cancelled; i++) {
            ImageEntity imageEntity = (ImageEntity) imageEntities.get(i);
            // onStep reports the index just hashed, starting at 0, against the list size.
            imageEntity.setMd5(computeMd5(imageEntity.getPath()));
            if (callback != null) {
                callback.onStep(i, imageEntities.size());
            }
        }

        // Sorting in place brings equal hashes together, so groups are numbered in hash order; the
        // caller's list is reordered as a side effect.
        Collections.sort((List<ImageEntity>) imageEntities, (a,b)->{
            return compareByPath(a,b);
        });

        List<ImageGroupEntity> groups = new ArrayList<>();
        for (int i2 = 0; i2 < imageEntities.size() && !this.cancelled; i2++) {
            ImageEntity imageEntity2 = (ImageEntity) imageEntities.get(i2);
            if (!imageEntity2.isDuplicateGrouped()) {
                List<ImageEntity> similarEntities = null;
                for (ImageEntity imageEntity3 : (List<ImageEntity>) imageEntities) {
                    if (!cancelled){
                        if (!imageEntity3.isDuplicateGrouped() && !imageEntity2.equals(imageEntity3)) {
                            // Equality is on the whole hex string, which covers only the prefix of
                            // the file that computeMd5 digests.
                            if (imageEntity2.getMd5().equals(imageEntity3.getMd5())) {
                                if (similarEntities == null) {
                                    similarEntities = new ArrayList<>();
                                }
                                imageEntity3.setDuplicateGrouped(true);
                                similarEntities.add(imageEntity3);
                            }
                        }
                    }
                    else {
                        break;
                    }
                }
                // The anchor is flagged and appended last, and only once at least one match
                // exists, so a lone file forms no group.
                if (similarEntities != null && !similarEntities.isEmpty()) {
                    ImageGroupEntity imageGroupEntity = new ImageGroupEntity();
                    imageEntity2.setDuplicateGrouped(true);
                    similarEntities.add(imageEntity2);
                    // The title takes the one-based group number, so the first group gets 1.
                    imageGroupEntity.setTitle(context.getString(StringRes.groupTitle, new Object[]{
                            Integer.valueOf(groups.size() + 1)
                    }));
                    imageGroupEntity.setImages(similarEntities);
                    groups.add(imageGroupEntity);
                }
                if (callback != null) {
                    // Percent uses the anchor's index before it is counted: index 50 of 200
                    // reports 25, and 100 is never reached inside the loop.
                    callback.onProgress((i2 * 100) / imageEntities.size());
                }
            }
        }
        if (callback != null) {
            callback.onComplete(groups);
        }
    }

    /**
     * Returns the MD5 of the file's opening bytes as lowercase hex, or a single space if opening
     * or reading fails.
     */
    public String computeMd5(String p) {
        BigInteger bigInt = null;
        try {
            byte[] buff = new byte[8192]; // 一次读取的数据量
            int len;
            int readTotal = 0; // 已读取的总字节数
            MessageDigest m = MessageDigest.getInstance("MD5");
            File f = new File(p);
            FileInputStream fin = new FileInputStream(f);
            // The limit is checked after each read, so digesting stops once the running total
            // reaches 1048576 bytes; with full 8192-byte reads that is exactly 128 chunks.
            while ((len = fin.read(buff)) != -1 && readTotal < 1048576) { // 使用流来读取
                m.update(buff, 0, len); // 计算MD5摘要
                readTotal += len;
            }
            fin.close();
            byte mdbytes[] = m.digest();  //摘要结果
            // Signum 1 keeps the value non-negative; toString(16) drops leading zero digits, so
            // the string can be shorter than 32 characters, yet equal digests still give equal
            // strings.
            bigInt = new BigInteger(1, mdbytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bigInt != null) {
            return bigInt.toString(16);
        }
        return " ";
    }
}
