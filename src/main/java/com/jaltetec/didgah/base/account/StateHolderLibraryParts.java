/*
 * Gathers the members of one StateHolder that takes several unrelated roles, chosen by the
 * constructor and recorded in kind, with the untyped slots first to fifth holding different
 * objects in each role. Kind 4 is a string queue saved in SharedPreferences under
 * topic_operation_queue with a comma separator: loadQueue rebuilds its ArrayDeque, and peekItem
 * and removeItem work on it under the deque's own lock. Kind 3 draws a reveal for a RevealView:
 * setRevealState, setFillColor and setIndicator update slots and invalidate the view, and
 * drawContent reads them on the next draw. Kind 6 describes a font request printed by toString,
 * kind 2 builds token stores, and get assembles a ServiceBundle from five providers.
 */
package com.jaltetec.didgah.base.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import analytics.AnalyticsProvider;
import auth.AuthConfig;
import config.ConfigProvider;
import geometry.SyncManager;
import image.ImageProvider;
import inject.ProviderFactory;
import nullsafety.NullChecks;
import reveal.RevealState;
import reveal.RevealView;
import services.ServiceBundle;
import threading.ThreadProvider;
import token.TokenConstants;
import token.TokenStorage;
import token.TokenStorageApi24;
import token.TokenStorageLegacy;
import token.TokenStore;
import provider.ValueProvider;

/** Library internals that R8 merged into StateHolder; kept verbatim, out of the build. */
final class StateHolderLibraryParts {

    /**
     * Builds a kind-4 holder and fills its deque from the saved string in order. Example: a stored
     * "a,,b" splits into "a", "" and "b", the empty piece is skipped, and the deque holds a then
     * b.
     */
    public static StateHolder loadQueue( SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor executor )
    {
        StateHolder holder = new StateHolder( sharedPreferences, executor );

        // Takes the same lock that peekItem and removeItem use.
        synchronized( holder.fourth )
        {
            ((ArrayDeque) holder.fourth).clear();
            String store =
                    ((SharedPreferences) holder.third).getString( (String) holder.first, "" );
            // A missing key yields the default empty string, which leaves the deque empty.
            if( !TextUtils.isEmpty( store ) )
            {
                // A stored value with no separator is not loaded at all, so a saved "a" on its own
                // leaves the deque empty.
                if( store.contains( (String) holder.second ) )
                {
                    String sep = (String) holder.second;
                    // A limit of -1 keeps trailing empty pieces rather than dropping them; the
                    // loop below skips them.
                    int limit = -1;
                    String[] queueItems = store.split( sep, limit );
                    if( queueItems.length == 0 )
                    {
                        Log.e( "FirebaseMessaging",
                                "Corrupted queue. Please check the queue contents and item separator provided" );
                    }
                    for( String item : queueItems )
                    {
                        if( !TextUtils.isEmpty( item ) )
                        {
                            ((ArrayDeque) holder.fourth).add( item );
                        }
                    }
                }
            }
        }
        return holder;
    }

    /**
     * Font-request role: provider authority, provider package, query and a list of certificate
     * lists. s1, s2 and fourth each throw NullPointerException when null, but s3 is not checked.
     * The slot fourth then gets the three strings joined by hyphens, so "a", "b" and "q" give
     * "a-b-q", and a null s3 gives "a-b-null".
     */
    public StateHolder( String s1, String s2, String s3, List fourth )
    {
        this.kind = 6;
        this.first = s1;
        if( s1 == null )
        {
            throw new NullPointerException();
        } else
        {
            this.second = s2;
            if( s2 == null )
            {
                throw new NullPointerException();
            } else
            {
                this.third = s3;
                this.fifth = fourth;
                if( fourth == null )
                {
                    throw new NullPointerException();
                } else
                {
                    this.fourth = (String) first + '-' + (String) second + '-' + (String) third;
                }
            }
        }
    }

    /**
     * Queue role: an empty deque, the preferences it is loaded from, the key and separator read by
     * loadQueue, and the executor that removeItem hands work to.
     */
    public StateHolder( SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor executor )
    {
        this.kind = 4;
        this.fourth = new ArrayDeque();
        this.third = sharedPreferences;
        this.first = "topic_operation_queue";
        this.second = ",";
        this.fifth = executor;
    }

    /**
     * Token role: three TokenStore instances built with modes 0, 1 and 2, plus one TokenStorage.
     * All of them use the application context, and each getApplicationContext result is checked
     * for null before it is used.
     */
    public StateHolder( Context context, AuthConfig authConfig )
    {
        this.kind = 2;
        Context applicationContext1 = context.getApplicationContext();
        NullChecks.checkNotNull( applicationContext1, "getApplicationContext(...)" );
        TokenStore tokenStore = new TokenStore( applicationContext1, authConfig, 0 );

        Context applicationContext2 = context.getApplicationContext();
        NullChecks.checkNotNull( applicationContext2, "getApplicationContext(...)" );
        TokenStore tokenStore2 = new TokenStore( applicationContext2, authConfig, 1 );

        Context applicationContext3 = context.getApplicationContext();
        NullChecks.checkNotNull( applicationContext3, "getApplicationContext(...)" );
        String tag = TokenConstants.TAG;
        // API 24 and later get TokenStorageApi24, and older versions get TokenStorageLegacy.
        TokenStorage tokenStorage = Build.VERSION.SDK_INT >= 24 ? new TokenStorageApi24( applicationContext3,
                authConfig ) : new TokenStorageLegacy( applicationContext3, authConfig );

        Context applicationContext4 = context.getApplicationContext();
        NullChecks.checkNotNull( applicationContext4, "getApplicationContext(...)" );
        TokenStore tokenStore4 = new TokenStore( applicationContext4, authConfig, 2 );

        this.first = context;
        this.second = tokenStore;
        this.third = tokenStore2;
        this.fourth = tokenStorage;
        this.fifth = tokenStore4;
    }

    /**
     * Reveal role: the view is held as both first and second. setWillNotDraw(false) lets its draw
     * pass run, and the fill paint starts transparent, so drawContent paints no overlay until
     * setFillColor is called.
     */
    public StateHolder( RevealView view )
    {
        this.kind = 3;
        ViewGroup parent = (ViewGroup) view;
        this.first = parent;
        this.second = (ViewGroup) view;
        ((View) view).setWillNotDraw( false );
        Path path = new Path();
        Paint paint = new Paint( 7 );
        this.third = new Paint( 1 );
        ((Paint) third).setColor( Color.TRANSPARENT );
    }

    /**
     * Draws the view's own content, then a full-size rectangle in the fill colour when that
     * colour's alpha is non-zero, then the indicator centred on the reveal centre. Example: a
     * 40x20 indicator with bounds at the origin and a centre of (100, 50) is drawn after
     * translating the canvas by (80, 40).
     */
    public void drawContent( Canvas canvas )
    {
        Paint paint = (Paint) this.third;
        ViewGroup group = (ViewGroup) this.first;
        View view = (ViewGroup) this.second;
        RevealState state = (RevealState) this.fourth;
        // Fully revealed when there is no state or its radius is unbounded
        boolean num = false;
        if( state == null || state.radius == Float.MAX_VALUE )
        {
            num = true;
        }
        if( num )
        {
            ((RevealView) group).drawSelf( canvas );
            if( Color.alpha( paint.getColor() ) != 0 )
            {
                canvas.drawRect( 0.0F, 0.0F, (float) view.getWidth(), (float) view.getHeight(), paint );
            }
        } else
        {
            ((RevealView) group).drawSelf( canvas );
            if( Color.alpha( paint.getColor() ) != 0 )
            {
                canvas.drawRect( 0.0F, 0.0F, (float) view.getWidth(), (float) view.getHeight(), paint );
            }

        }

        Drawable indicator = (Drawable) this.fifth;
        if( indicator != null )
        {
            // The indicator needs a centre, so it is not drawn while no reveal state is set.
            RevealState state2 = (RevealState) this.fourth;
            if( state2 != null )
            {
                Rect rect = indicator.getBounds();
                float tx = state2.centerX - (float) rect.width() / 2F;
                float ty = state2.centerY - (float) rect.height() / 2F;
                canvas.translate( tx, ty );
                ((Drawable) this.fifth).draw( canvas );
                // Undoing the translation hands the canvas back unshifted for any later drawing.
                canvas.translate( -tx, -ty );
            }
        }
    }

    /**
     * Returns null when no state is set, and otherwise a new RevealState built from the held one.
     * When the held radius is Float.MAX_VALUE, the new state instead gets the radius
     * SyncManager.computeMaxRadius gives for the centre and the view's current size.
     */
    public RevealState copyRevealState()
    {
        RevealState orig = (RevealState) this.fourth;
        if( orig == null )
        {
            return null;
        } else
        {
            RevealState state = new RevealState( orig );
            if( state.radius == Float.MAX_VALUE )
            {
                float centerX = state.centerX;
                float centerY = state.centerY;
                ViewGroup group = (ViewGroup) this.second;
                float cornerRadius =
                        SyncManager.computeMaxRadius( centerX, centerY, group.getWidth(), group.getHeight() );
                state.radius = cornerRadius;
            }

            return state;
        }
    }

    /**
     * True only while the view reports that it is animating and the reveal state is either unset
     * or full (radius Float.MAX_VALUE).
     */
    public boolean isRevealComplete()
    {
        ViewGroup group = (ViewGroup) this.first;
        boolean response = false;
        if( ((RevealView) group).isAnimating() )
        {
            RevealState state = (RevealState) this.fourth;
            if( state == null || state.radius == Float.MAX_VALUE )
            {
                response = true;
            }
            if( response )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Under the deque lock, removes the first item equal to the argument. Only a successful
     * removal submits a task to the executor; an absent item returns false and submits nothing.
     */
    public boolean removeItem( Object item )
    {
        boolean removed;
        synchronized( this.fourth )
        {
            removed = ((ArrayDeque) this.fourth).remove( item );
            if( removed )
            {
                ((ScheduledThreadPoolExecutor) this.fifth).execute( new androidx.activity.d_2( 17, this ) );
            }
            return removed;
        }
    }

    /**
     * Returns the head of the queue without removing it, or null when the queue is empty.
     */
    public String peekItem()
    {
        synchronized( fourth )
        {
            return (String) ((ArrayDeque) fourth).peek();
        }
    }

    /**
     * An alpha of 0 turns the overlay off in drawContent; the invalidate call makes the new colour
     * show on the next draw.
     */
    public void setFillColor( int color )
    {
        ((Paint) this.third).setColor( color );
        ((ViewGroup) this.second).invalidate();
    }

    /**
     * Null removes the indicator, and the view is redrawn without it.
     */
    public void setIndicator( Drawable indicator )
    {
        this.fifth = indicator;
        ((ViewGroup) this.second).invalidate();
    }

    /**
     * Calls get on each slot's provider in order, first to fifth, and passes the results to
     * ServiceBundle. Each slot must hold an object of the type it is cast to, or a
     * ClassCastException is thrown.
     */
    @Override
    public final Object get()
    {
        Executor executor = (Executor) ((ProviderFactory) this.first).get();
        ConfigProvider configProvider = (ConfigProvider) ((ProviderFactory) this.second).get();
        AnalyticsProvider analyticsProvider = (AnalyticsProvider) ((AnalyticsProvider) this.third).get();
        ImageProvider imageProvider = (ImageProvider) ((ProviderFactory) this.fourth).get();
        ThreadProvider threadProvider = (ThreadProvider) ((ProviderFactory) this.fifth).get();
        return new ServiceBundle( executor, configProvider, analyticsProvider, imageProvider, threadProvider );
    }

    /**
     * Null clears the state, which drawContent and isRevealComplete treat as fully revealed.
     * Otherwise the first state is stored as a new object, and later calls overwrite its centre
     * and radius in place.
     */
    public void setRevealState( RevealState state )
    {
        ViewGroup group = (ViewGroup) this.second;
        if( state == null )
        {
            this.fourth = null;
        } else
        {
            RevealState revealState = (RevealState) this.fourth;
            if( revealState == null )
            {
                this.fourth = new RevealState( state );
            } else
            {
                float centerX = state.centerX;
                float centerY = state.centerY;
                float radius = state.radius;
                revealState.centerX = centerX;
                revealState.centerY = centerY;
                revealState.radius = radius;
            }

            // A radius reaching the furthest corner is treated as fully revealed
            float maxRadius = SyncManager.computeMaxRadius( state.centerX, state.centerY, group.getWidth(), group.getHeight() );
            // The 1.0E-4 margin absorbs float rounding. With a max radius of 100, a radius of
            // 99.99995 still counts as full and is stored as Float.MAX_VALUE.
            if( state.radius + 1.0E-4F >= maxRadius )
            {
                ((RevealState) this.fourth).radius = Float.MAX_VALUE;
            }
        }
        // Runs in every case, including when the state is cleared.
        group.invalidate();
    }

    /**
     * Only kind 6 has a custom form. It prints the three strings, then each certificate group in
     * brackets with every signature Base64-encoded using flag 0, Android's default, which wraps
     * lines and ends with a newline. Example: one group with one signature gives "...
     * mCertificates: [ "<base64>" ]}mCertificatesArray: 0".
     */
    @Override
    public String toString()
    {
        switch( this.kind )
        {
            case 6:
            {
                List list = (List) this.fifth;
                StringBuilder sb = new StringBuilder();
                String providerAuthority = (String) this.first;
                String providerPackage = (String) this.second;
                String query = (String) this.third;
                sb.append( "FontRequest {mProviderAuthority: " + providerAuthority + ", mProviderPackage: " + providerPackage + ", mQuery: " + query + ", mCertificates:" );

                for( int i = 0; i < list.size(); ++i )
                {
                    sb.append( " [" );
                    List list2 = (List) list.get( i );

                    for( int j = 0; j < list2.size(); ++j )
                    {
                        sb.append( " \"" );
                        byte[] signature = (byte[]) list2.get( j );
                        String encodedHash = Base64.encodeToString( signature, 0 );
                        sb.append( encodedHash );
                        sb.append( "\"" );
                    }

                    sb.append( " ]" );
                }

                sb.append( "}" );
                sb.append( "mCertificatesArray: 0" );
                String result = sb.toString();
                return result;
            }
            // Every other kind uses the superclass's toString.
            default:
                return super.toString();
        }
    }
}
