/*
 * Implements the a_2 hook, answering only function code 9000 with a new AdObjectFactory cast to
 * the requested type; every other call returns null.
 */
package a.b.c.d.e.f.kou;

import android.util.SparseArray;

import com.bytedance.msdk.adapter.ks.base.proto.a_2;

import ads.adapter.AdObjectFactory;

public class KouFunction extends a_2 {
    @Override
    public SparseArray<Object> get() {
        return null;
    }

    @Override
    public <T> T applyFunction(int fun, SparseArray<Object> map, Class<T> type) {
        if (fun != 9000) {
            return null;
        }
        return (T)new AdObjectFactory();
    }
}
