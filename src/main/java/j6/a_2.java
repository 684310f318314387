/*
 * Declares an interface exposing a nullable Bitmap, a non-null ByteBuffer via getData, several
 * int-returning methods, a method taking a Bitmap.Config and clear, plus the nested a_3 type for
 * bitmaps and arrays.
 */
package j6;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface a_2 {
    @Nullable
    Bitmap a();

    void b();

    int c();

    void clear();

    void d(@NonNull Bitmap.Config config);

    int e();

    void f();

    int g();

    @NonNull
    ByteBuffer getData();

    int h();

    /**
     * Supplies and takes back bitmaps and arrays.
     */
    interface a_3 {
        void a(@NonNull Bitmap bitmap);

        @NonNull
        byte[] b(int size);

        @NonNull
        Bitmap c(int width, int height, @NonNull Bitmap.Config config);

        @NonNull
        int[] d(int size);

        void e(@NonNull byte[] bytes);

        void f(@NonNull int[] array);
    }
}
