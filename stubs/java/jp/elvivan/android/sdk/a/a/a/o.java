// Stands in for the sign-in SDK's internal HTTP executor (jp.elvivan.android.sdk.a.a.a.o). The sign-in service can't be had here: every request fails.
package jp.elvivan.android.sdk.a.a.a;

import jp.elvivan.android.sdk.a.a.b;
import jp.elvivan.android.sdk.a.a.c;
import jp.elvivan.android.sdk.a.a.d;

public class o implements b {

    @Override
    public <RO> void a(c request, d<RO> future) {
        future.a(new IllegalStateException("sign-in service unavailable: " + request.a));
    }
}
