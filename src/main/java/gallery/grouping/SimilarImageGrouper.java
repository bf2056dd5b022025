/*
 * Groups visually similar still images using a DCT-based perceptual hash. run hands the list to
 * processInParallel, which queues each non-GIF image on the pool from
 * ThreadPools.getThreeThreadPool. There Glide loads a 32x32 center-cropped bitmap, and hashImage
 * stores a 64-bit hash, the DCT average and the average red, green and blue on the entity.
 * processedCount is shared by those workers and by the skip path; whichever caller sees it reach
 * the list size runs the done callback, groupSimilar, on its own thread. groupSimilar compares
 * ungrouped pairs by those stored values and reports the groups through onComplete.
 */
package gallery.grouping;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import media.scan.MediaUtils;


import app.threading.ThreadPools;

import app.resources.StringRes;

public class SimilarImageGrouper extends ImageTask {




    private final int sampleSize = 32;

    /**
     * Reset to zero per run before any task is queued; incremented once per entity that is hashed,
     * fails to load or is skipped, so reaching list.size() marks the last one.
     */
    private final AtomicInteger processedCount = new AtomicInteger();



    /**
     * Crops the loaded bitmap to exactly 32x32 whatever size Glide asks for; the disk cache key is
     * the class name, so every instance shares cached results.
     */
    class ResizeTransform extends BitmapTransformation {
        ResizeTransform() {
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(getId().getBytes());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return TransformationUtils.centerCrop(pool, toTransform, 32, 32);
        }

        public String getId() {
            return getClass().getName();
        }
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * With the 32x32 gray matrix dim is 32: the product C·A·Cᵀ is the two-dimensional DCT, and
     * only its top-left quarter, 8x8 = 64 low-frequency coefficients, is kept for the hash.
     */
    private double[][] computeDct(double[][] dArr) {
        int dim = Math.min(dArr.length, dArr[0].length);
        double[][] dctMatrix = createDctMatrix(dim);
        return cropTopLeft(multiply(multiply(dctMatrix, dArr, dim), transpose(dctMatrix, dim), dim));
    }

    private void processInParallel(Context context, List<ImageEntity> list, ProgressCallback callback, DoneCallback done) {
        // An empty list finishes at once, so grouping still runs and reports an empty result.
        if (list.isEmpty() && done != null) {
            done.onDone();
            return;
        }
        this.processedCount.set(0);
        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = list.get(i);
            if (!this.cancelled) {
                // Non-images and GIF paths are counted without hashing; if the final count comes
                // from this branch, grouping runs here on the calling thread.
                if (entity.isImage() && !MediaUtils.isGifPath(entity.getPath())) {
                    ThreadPools.getThreeThreadPool().execute(() -> {
                        processEntity(context, entity, callback, list, done);
                    });
                } else if (done != null) {
                    if(this.processedCount.incrementAndGet() >= list.size())
                        done.onDone();
                }
            } else {
                // Returning on cancel leaves later entities uncounted, so the count never reaches
                // the total and neither grouping nor onComplete runs.
                return;
            }
        }
    }

    private double[][] createDctMatrix(int size) {
        double[][] matrix = new double[size][size];
        // Row 0 is the constant 1/sqrt(N) and the other rows are sqrt(2/N)·cos(pi·i·(l+0.5)/N), an
        // orthonormal DCT-II basis; for N = 32, row 0 is about 0.177 and the other rows range
        // between -0.25 and 0.25.
        double val = 1.0d / Math.sqrt(size);
        for (int j = 0; j < size; j++) {
            matrix[0][j] = val;
        }
        for (int i = 1; i < size; i++) {
            for (int l = 0; l < size; l++) {
                matrix[i][l] = Math.sqrt(2.0d / size) * Math.cos((Math.PI * i * (l + 0.5d)) / size);
            }
        }
        return matrix;
    }

    private long computeHashBits(double[][] data, int avgValue) {
        int h = data.length;
        int w = data[0].length;
        int size = h * w;
        byte[] bits = new byte[size];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // avgValue is the truncated int from averageValue, so a coefficient equal to that
                // integer also sets a 1 bit.
                if (data[i][j] >= avgValue) {
                    bits[(i * w) + j] = (byte) 1;
                } else {
                    bits[(i * w) + j] = (byte) 0;
                }
            }
        }
        long low = 0;
        long high = 0;
        // For 64 coefficients half is 32; the loop reads the bit array from its end, so the last
        // coefficient becomes bit 0 and the last 32 fill the low word, while the first 32 go into
        // high, which is shifted up by half and added.
        int half = size / 2;
        for (int k = 0; k < size; k++) {
            if (k < half) {
                low += ((long) bits[(size - 1) - k]) << k;
            } else {
                high += bits[(size - 1) - k] << (k - (half - 1));
            }
        }
        return (high << half) + low;
    }

    private void hashImage(Bitmap bitmap, ImageEntity entity) {
        double[][] dctCoeffs = computeDct(toGrayMatrix(bitmap, entity));
        // toGrayMatrix must run first because it stores the average colours on the entity; those
        // three values and avg are what groupSimilar compares besides the hash.
        int avg = averageValue(dctCoeffs);
        entity.setDctAverage(avg);
        entity.setHash(computeHashBits(dctCoeffs, avg));
    }

    private int averageValue(double[][] data) {
        int h = data.length;
        int w = data[0].length;
        int total = 0;
        for (double[] row : data) {
            for (int j = 0; j < w; j++) {
                // The running total is cast back to int after each addition, so fractions drop
                // step by step: 10.7 then 3.9 gives 10, then 13, and over two cells an average of
                // 6.
                total = (int) (total + row[j]);
            }
        }
        return total / (h * w);
    }

    private double[][] toGrayMatrix(Bitmap bitmap, ImageEntity entity) {
        // The matrix is indexed [x][y], width first, matching getPixel(x, y).
        double[][] grayMatrix = new double[bitmap.getWidth()][bitmap.getHeight()];
        int totalR = 0;
        int totalG = 0;
        int totalB = 0;
        for (int i = 0; i < grayMatrix.length; i++) {
            for (int j = 0; j < grayMatrix[0].length; j++) {
                int p = bitmap.getPixel(i, j);
                int r = (p >> 16) & 255;
                int g = (p >> 8) & 255;
                int b = p & 255;
                // Luma weights are 0.3, 0.59 and 0.11, and alpha is ignored; for a 32x32 bitmap
                // each channel total stays below 255·1024, well inside int.
                grayMatrix[i][j] = (r * 0.3d) + (g * 0.59d) + (b * 0.11d);
                totalR += r;
                totalG += g;
                totalB += b;
            }
        }
        int totalPixels = grayMatrix.length * grayMatrix[0].length;
        // Integer division: a red total of 130000 over 1024 pixels gives 126.
        entity.setAverageRed(totalR / totalPixels);
        entity.setAverageGreen(totalG / totalPixels);
        entity.setAverageBlue(totalB / totalPixels);
        return grayMatrix;
    }

    private int hammingDistance(long hash1, long hash2) {
        int distance = 0;
        // Each x &= x - 1 clears the lowest set bit of the XOR, so the loop runs once per
        // differing bit: 0b1011 takes three passes.
        for (long x = hash1 ^ hash2; x != 0; x &= x - 1) {
            distance++;
        }
        return distance;
    }

    private void processEntity(Context context, ImageEntity entity, ProgressCallback callback, List<ImageEntity> list, DoneCallback done) {
        if (this.cancelled) {
            // On cancel the entity is not counted, so done does not fire for this run.
            ThreadPools.shutdownThreePool();
            return;
        }
        Bitmap bitmap = null;
        try {
            // get blocks this pool thread until Glide delivers the 32x32 bitmap; any load failure
            // is swallowed and leaves bitmap null.
            bitmap = (Bitmap) ((RequestBuilder) Glide.with(context).asBitmap().load(entity.getPath()).transform(new ResizeTransform())).submit(32, 32).get();
        } catch (Exception e) {
        }
        int count;
        if (bitmap != null) {
            hashImage(bitmap, entity);
            count = this.processedCount.incrementAndGet();
            if (callback != null) {
                callback.onStep(count, list.size());
            }
        } else {
            // A failed load is still counted so the total can be reached, but the entity is not
            // hashed and gets no onStep.
            count = this.processedCount.incrementAndGet();
        }
        // Only the task whose own count reaches the total runs done: a second grouping pass would
        // find every image grouped and hand an empty result over the first.
        if (done != null && count >= list.size()) {
            done.onDone();
        }
    }

    private void groupSimilar(Context context, List<ImageEntity> list, ProgressCallback callback) {
        if (!this.cancelled) {
            List<ImageEntity> group;
            // Screen size sets the tolerance: small stat differences are allowed only when both
            // images' shorter side exceeds the display's shorter side.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            List<ImageGroupEntity> groups = new ArrayList<>();
            int total = list.size();
            for (int i = 0; i < total && !this.cancelled; i++) {
                ImageEntity entity1 = list.get(i);
                // Null entities, a hash of 0 and already grouped entities are skipped as anchors.
                if (!(entity1 == null || entity1.getHash() == 0 || entity1.isSimilarGrouped())) {
                    group = null;
                    for (ImageEntity entity2 : list) {
                        if (this.cancelled) {
                            break;
                        }
                        if (!(entity1.equals(entity2) || entity2 == null || entity2.getHash() == 0 || entity2.isSimilarGrouped())) {
                            boolean isSimilar;
                            if (Math.min(entity1.getWidth(), entity1.getHeight()) > Math.min(metrics.widthPixels, metrics.heightPixels) && Math.min(entity2.getWidth(), entity2.getHeight()) > Math.min(metrics.widthPixels, metrics.heightPixels)) {
                                // Large pair: the DCT averages may differ by at most 5 and each
                                // colour average by at most 16 either way, so DCT 100 vs 104 with
                                // red 120 vs 135 passes.
                                isSimilar = entity1.getDctAverage() - entity2.getDctAverage() <= 5 && entity2.getDctAverage() - entity1.getDctAverage() <= 5 && entity1.getAverageRed() - entity2.getAverageRed() <= 16 && entity2.getAverageRed() - entity1.getAverageRed() <= 16 && entity1.getAverageGreen() - entity2.getAverageGreen() <= 16 && entity2.getAverageGreen() - entity1.getAverageGreen() <= 16 && entity1.getAverageBlue() - entity2.getAverageBlue() <= 16 && entity2.getAverageBlue() - entity1.getAverageBlue() <= 16;
                            } else {
                                // Smaller pair: each difference must be <= 0 in both directions,
                                // so all four values must match exactly.
                                isSimilar = entity1.getDctAverage() - entity2.getDctAverage() <= 0 && entity2.getDctAverage() - entity1.getDctAverage() <= 0 && entity1.getAverageRed() - entity2.getAverageRed() <= 0 && entity2.getAverageRed() - entity1.getAverageRed() <= 0 && entity1.getAverageGreen() - entity2.getAverageGreen() <= 0 && entity2.getAverageGreen() - entity1.getAverageGreen() <= 0 && entity1.getAverageBlue() - entity2.getAverageBlue() <= 0 && entity2.getAverageBlue() - entity1.getAverageBlue() <= 0;
                            }
                            // The hashes may differ in at most 4 bits.
                            if (isSimilar && hammingDistance(entity1.getHash(), entity2.getHash()) < 5) {
                                if (group == null) {
                                    group = new ArrayList();
                                }
                                // Members are flagged at once so a later anchor cannot claim them,
                                // which makes the grouping depend on list order.
                                entity2.setSimilarGrouped(true);
                                group.add(entity2);
                            }
                        }
                    }
                    if (!(group == null || group.isEmpty())) {
                        ImageGroupEntity groupEntity = new ImageGroupEntity();
                        entity1.setSimilarGrouped(true);
                        group.add(entity1);
                        groupEntity.setTitle(context.getString(StringRes.groupTitle, new Object[]{
                                Integer.valueOf(groups.size() + 1)
                        }));
                        groupEntity.setImages(group);
                        groups.add(groupEntity);
                    }
                    if (callback != null) {
                        // Progress comes from the anchor's index, so 50 of 200 gives 25; skipped
                        // anchors report nothing.
                        callback.onProgress((i * 100) / total);
                    }
                }
            }
            if (callback != null) {
                // Fires after the loop even if cancel stopped it partway; if cancel came before
                // grouping began, nothing is reported.
                callback.onComplete(groups);
            }
        }
    }

    private double[][] multiply(double[][] m1, double[][] m2, int dim) {
        double[][] result = new double[dim][dim];
        // Plain O(dim³) product of the top-left dim x dim parts of both matrices.
        for (int i = 0; i < dim; i++) {
            for (int j = 0; j < dim; j++) {
                double sum = 0.0d;
                for (int k = 0; k < dim; k++) {
                    sum += m1[i][k] * m2[k][j];
                }
                result[i][j] = sum;
            }
        }
        return result;
    }

    private double[][] cropTopLeft(double[][] data) {
        // Keeps the first quarter of rows and columns, so 32x32 becomes 8x8; integer division
        // drops any remainder.
        double[][] cropped = new double[(data.length / 4)][(data[0].length / 4)];
        for (int i = 0; i < data.length / 4; i++) {
            System.arraycopy(data[i], 0, cropped[i], 0, data[0].length / 4);
        }
        return cropped;
    }

    private double[][] transpose(double[][] matrix, int dim) {
        double[][] result = new double[dim][dim];
        for (int i = 0; i < dim; i++) {
            for (int j = 0; j < dim; j++) {
                result[i][j] = matrix[j][i];
            }
        }
        return result;
    }




    @Override
    public void run(Context context, List list, ProgressCallback progressCallback) {
        // onComplete is reached only through the done callback, so hashing must finish for the
        // whole list before grouping reads it.
        processInParallel(context, list, progressCallback, ()->groupSimilar(context, list, progressCallback));
    }
}
