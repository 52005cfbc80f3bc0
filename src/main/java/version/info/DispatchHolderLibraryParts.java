/*
 * Holds an int kind and an Object payload: each constructor sets the kind and picks the payload,
 * and each callback method casts the payload to the type its kind implies. An Activity drives the
 * action-bar home indicator, a menu presenter or ActionMenuView takes menu callbacks, and a
 * NestedScrollView takes flings. An app bar, collapsing toolbar, navigation rail or scrim layout
 * takes window insets, and a service client takes one-way binder calls. A method called on an
 * instance whose payload is of another type fails with ClassCastException, so callers must pair
 * each method with the matching kind.
 */
package version.info;

import app.extras.e_2;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k3_2;
import androidx.appcompat.widget.m_2;
import androidx.appcompat.widget.n3;
import androidx.appcompat.widget.p_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.l0_2;
import androidx.lifecycle.o0_2;
import androidx.lifecycle.r0_2;
import com.jaltetec.didgah.base.MainActivity;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.zab;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.google.android.material.internal.h0_2;
import com.google.android.material.internal.k0_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;
import j.g_2;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import l4.d_2;
import n.d0_2;
import n.j_2;
import n.l_2;
import n.w_2;
import z0.a2_2;
import z0.i;
import z0.y1_2;
import androidx.appcompat.widget.w0_2;
import androidx.lifecycle.u0_2;
import com.google.android.material.internal.j0_2;
import z0.s_2;

/** Library internals that R8 merged into DispatchHolder; kept verbatim, out of the build. */
final class DispatchHolderLibraryParts {

    public static DispatchHolder fallbackInstance;

    private void onDismissMenu(l_2 menu) {
    }

    private void onMenuUpdated(l_2 menu) {
    }

    public boolean onResultReceived(int id, int action, Bundle arguments) {
        return false;
    }

    @Override
    public void a(l_2 menu, boolean allMenusAreClosing) {
        // For a d0_2 menu, c(false) is called on the object reached through z.k() before the close
        // is forwarded, and allMenusAreClosing passes through unchanged.
        if (menu instanceof d0_2) {
            ((d0_2) menu).z.k().c(false);
        }
        m_2 presenter = (m_2) this.payload;
        w_2 callback = presenter.t;
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    /**
     * Always throws, so view models can only be made through e, which takes creation extras.
     */
    @Override
    public r0_2 b(Class cls) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public void d(int value) {
    }

    @Override
    public r0_2 e(Class cls, a2.c_2 creationExtras) {
        r0_2 viewModel = null;

        // Scans every initializer without stopping; any one whose a field equals the requested
        // class makes the result non-null, and with no match the method throws below.
        for (e_2 initializer : (e_2[]) this.payload) {
            if (initializer.a.equals(cls)) {
                viewModel = new o0_2();
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    @Override
    public boolean g() {
        ActionBar actionBar = ((Activity) this.payload).getActionBar();
        // Bit 4 of the display options decides the answer: for options 14 (binary 1110), 14 & 4 =
        // 4 gives true, while options 10 gives 0 and false; a missing action bar also gives false.
        if (actionBar == null || (actionBar.getDisplayOptions() & 4) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean h(l_2 menu) {
        m_2 menuView = (m_2) payload;
        // The presenter's own root menu r is never passed to the callback; for any other menu, N
        // is recorded first so it is set even when no callback t exists.
        if (menu == menuView.r) {
            return false;
        }
        menuView.N = ((d0_2) menu).A.a_3;
        w_2 callback = menuView.t;

        return callback != null && callback.h(menu);
    }

    @Override
    public Drawable i() {
        // The attribute is resolved in the action bar's themed context from p(), and the
        // TypedArray is recycled once the drawable is read.
        TypedArray typedArrayObtainStyledAttributes = p().obtainStyledAttributes(null, new int[]{android.R.attr.homeAsUpIndicator}, android.R.attr.actionBarStyle, 0);
        Drawable drawable = typedArrayObtainStyledAttributes.getDrawable(0);
        typedArrayObtainStyledAttributes.recycle();
        return drawable;
    }

    @Override
    public void j(int contentDescription) {
        ActionBar actionBar = ((Activity) this.payload).getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescription);
        }
    }

    @Override
    public a2_2 k(View view, a2_2 windowInsetsCompat, k0_2 relativePadding) {
        y1_2 impl = windowInsetsCompat.a;

        // Two inset sets are read here; the start padding below takes the larger of the two, while
        // top and bottom use only the first.
        p0.c_2 insets = impl.f(7);
        p0.c_2 displayCutoutInsets = impl.f(128);
        NavigationRailView navigationRailView = (NavigationRailView) payload;

        Boolean paddingTop = navigationRailView.y;

        // A null override falls back to fitsSystemWindows; for example, with y null, fitting on,
        // insets.b = 24 and a top padding of 8, the top becomes 32.
        if (paddingTop != null ? paddingTop.booleanValue() : navigationRailView.getFitsSystemWindows()) {
            relativePadding.b = insets.b + relativePadding.b;
        }
        Boolean paddingBottom = navigationRailView.z;

        if (paddingBottom != null ? paddingBottom.booleanValue() : navigationRailView.getFitsSystemWindows()) {
            relativePadding.d = insets.d + relativePadding.d;
        }
        Boolean paddingStart = navigationRailView.A;

        if (paddingStart != null ? paddingStart.booleanValue() : navigationRailView.getFitsSystemWindows()) {
            // The start edge is the right side in right-to-left layouts.
            if (h0_2.j(view)) {
                // For example, with insets.c = 0, cutout c = 40 and a start padding of 16, the
                // start padding becomes 56.
                relativePadding.a = Math.max(insets.c, displayCutoutInsets.c) + relativePadding.a;
            } else {
                relativePadding.a = Math.max(insets.a, displayCutoutInsets.a) + relativePadding.a;
            }
        }

        // Fields a, b, c and d go in as start, top, end and bottom, and the end field c is left as
        // it was; the insets are returned as received.
        view.setPaddingRelative(relativePadding.a, relativePadding.b, relativePadding.c, relativePadding.d);
        return windowInsetsCompat;
    }

    @Override
    public boolean l(float f) {
        // A zero velocity does nothing and returns false, so a running scroll animation is not
        // stopped.
        if (f == 0.0f) {
            return false;
        }
        // The running animation is aborted before the fling, and the velocity is truncated, so 2.9
        // becomes 2.
        t();
        ((NestedScrollView) payload).h((int) f);
        return true;
    }

    @Override
    public boolean m(l_2 menu, MenuItem menuItem) {
        switch (this.kind) {
            case 7:
                ActionMenuView actionMenuView = (ActionMenuView) payload;

                p_2 itemClickListener = actionMenuView.P;

                if (itemClickListener != null) {
                    k3_2 toolbarListener = (k3_2) itemClickListener;
                    Toolbar toolbar = toolbarListener.p;
                    // The copy-on-write list's iterator walks a snapshot, so listeners added or
                    // removed during the walk do not disturb it; the first listener that handles
                    // the item ends the search, before the toolbar's own a0 listener is asked.
                    Iterator it = ((CopyOnWriteArrayList) toolbar.V.r).iterator();
                    while (it.hasNext()) {
                        if (((l0_2) it.next()).a.o(menuItem)) {
                            return true;
                        }
                    }

                    n3 menuItemClickListener = toolbar.a0;

                    if (menuItemClickListener != null && menuItemClickListener.onMenuItemClick(menuItem)) {
                        return true;
                    }
                }
                return false;
            // Kind 22 never handles a menu item.
            case 22:
                return false;
            default:
                com.google.android.material.navigation.q_2 selectedListener = ((NavigationView) payload).y;

                if (selectedListener == null) {
                    return false;
                }

                // The listener must be a MainActivity, or the cast fails. The item is handled 500
                // ms later, while toolbarHelper.h() runs at once, so h always runs before that
                // handling.
                MainActivity mainActivity = (MainActivity) selectedListener;

                new Handler(Looper.getMainLooper()).postDelayed(new androidx.appcompat.app.s_2(20, mainActivity, menuItem), 500L);
                mainActivity.toolbarHelper.h();

                return true;
        }
    }

    @Override
    public void n(l_2 menu) {
        switch (this.kind) {
            case 7:
                ActionMenuView actionMenuView = (ActionMenuView) payload;

                j_2 callback = actionMenuView.K;

                // Only kind 7 forwards; with no callback K, or for any other kind, the call is
                // dropped.
                if (callback != null) {
                    callback.n(menu);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void o(g_2 drawable, int contentDescription) {
        ActionBar actionBar = ((Activity) this.payload).getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setHomeActionContentDescription(contentDescription);
        }
    }

    @Override
    public Context p() {
        Activity activity = (Activity) this.payload;
        ActionBar actionBar = activity.getActionBar();
        // Without an action bar, the activity itself serves as the context.
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }

    @Override
    public void q(int value) {
    }

    @Override
    public float r() {
        return -((NestedScrollView) payload).getVerticalScrollFactorCompat();
    }

    @Override
    public void s(int value, float f) {
    }

    @Override
    public void t() {
        ((NestedScrollView) payload).s.abortAnimation();
    }

    @Override
    public a2_2 u(View view, a2_2 windowInsetsCompat) {
        switch (this.kind) {
            case 17:
                AppBarLayout appBarLayout = (AppBarLayout) payload;

                a2_2 appBarInsets = appBarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;

                // Insets are kept only while fitsSystemWindows is on, and null otherwise; layout
                // is requested only when the kept value changes, and drawing is enabled only when
                // M is set and the top inset is above zero.
                if (!Objects.equals(appBarLayout.v, appBarInsets)) {
                    appBarLayout.v = appBarInsets;
                    appBarLayout.setWillNotDraw(!(appBarLayout.M != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return windowInsetsCompat;
            case 18:
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) payload;

                a2_2 collapsingInsets = collapsingToolbarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;

                if (!Objects.equals(collapsingToolbarLayout.T, collapsingInsets)) {
                    collapsingToolbarLayout.T = collapsingInsets;
                    collapsingToolbarLayout.requestLayout();
                }
                // Unlike kind 17, this returns the result of a.c() instead of the insets passed
                // in.
                return windowInsetsCompat.a.c();
            default:
                ScrimInsetsFrameLayout scrimInsetsFrameLayout = (ScrimInsetsFrameLayout) payload;

                // The Rect is made once and reused on every later dispatch.
                if (scrimInsetsFrameLayout.q == null) {
                    scrimInsetsFrameLayout.q = new Rect();
                }
                // The Rect's left, top, right and bottom come from b(), d(), c() and a(), in that
                // order.
                scrimInsetsFrameLayout.q.set(windowInsetsCompat.b(), windowInsetsCompat.d(), windowInsetsCompat.c(), windowInsetsCompat.a());
                scrimInsetsFrameLayout.e(windowInsetsCompat);
                // Drawing is skipped when j() equals p0.c_2.e or when p is null.
                scrimInsetsFrameLayout.setWillNotDraw(windowInsetsCompat.a.j().equals(p0.c_2.e) || scrimInsetsFrameLayout.p == null);

                scrimInsetsFrameLayout.postInvalidateOnAnimation();
                return windowInsetsCompat.a.c();
        }
    }

    public void w(Object client, Object source) {
        try {
            d7.i completionSource = (d7.i) source;
            switch (this.kind) {
                case 27:
                    x_2 service = (f6.b_2) ((f6.a_2) client).m();
                    zab request = (zab) this.payload;
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(service.i);
                    s6.a_2.b(parcel, request);
                    try {
                        // Code 1 is sent with flag 1, a one-way call, so no reply parcel is
                        // passed. The finally block recycles the parcel even when transact throws,
                        // and the completion source is told only after the call succeeds.
                        service.h.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    completionSource.a(null);
                    return;
                default:
                    x_2 telemetryService = (f6.c_2) ((f6.e_2) client).m();
                    TelemetryData telemetryData = (TelemetryData) this.payload;
                    Parcel telemetryParcel = Parcel.obtain();
                    telemetryParcel.writeInterfaceToken(telemetryService.i);
                    s6.a_2.b(telemetryParcel, telemetryData);
                    try {
                        telemetryService.h.transact(1, telemetryParcel, null, 1);
                    } finally {
                        telemetryParcel.recycle();
                    }
                    completionSource.a(null);
                    return;
            }
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged, because rethrow throws it
            // itself and never returns; the throw keyword only ends the method for the compiler.
            throw rethrow(throwable);
        }
    }

    public a1.o_2 getIndicatorLayout(int position) {
        return null;
    }

    public a1.o_2 getIndicatorPlacement(int position) {
        return null;
    }

    public Set getElements() {
        // The lock covers only wrapping the set. The returned view is not a copy, so it shows
        // later changes, and iterating it does not hold the lock.
        synchronized ((HashSet) payload) {
            return Collections.unmodifiableSet((HashSet) payload);
        }
    }

    public DispatchHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 26 on, a1.q_2 is the payload; below 26, a1.p_2 is, and both get this
                // holder.
                if (sdkInt >= 26) {
                    this.payload = new a1.q_2(this);
                    break;
                } else {
                    this.payload = new a1.p_2(this);
                    break;
                }
            case 25:
                this.payload = d3.o0_2.l(Looper.getMainLooper());
                break;
            default:
                this.payload = new HashSet();
                break;
        }
    }

    public DispatchHolder(e_2[] initializers) {
        this.kind = 2;
        ob.g_2.e(initializers, "initializers");
        // The array is stored as given, so later changes to the caller's array are seen by e().
        this.payload = initializers;
    }

    public DispatchHolder(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 24;
        // API 25 and above store a d1.f_2; older levels store a d_2 built from the same three
        // values.
        if (Build.VERSION.SDK_INT >= 25) {
            this.payload = new d1.f_2(uri, clipDescription, linkUri);
        } else {
            this.payload = new d_2(uri, clipDescription, linkUri, 12, false);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so a checked exception passes
        // through without a throws clause.
        throw (T) thrown;
    }
}
