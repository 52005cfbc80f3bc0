/*
 * Gathers the members of MultiDelegate, a class that stores an int type code and an Object value;
 * each method casts value to the one kind it needs. The constructors pick the pair: a consent
 * EnumMap (17), a ContentInfo (13) or its builder (12), an insets controller (16), or a
 * GestureDetector (14). The session and event methods instead expect value to be an
 * AnalyticsService, AnalyticsHost or EventRecorder. Consent codes enter the map through fromText,
 * setStatus or setStatusFromCode, and toString writes the map back out as text. updateSession and
 * checkForeground both end in startSession when a new session must begin, and a method called on a
 * value of another kind fails with ClassCastException.
 */
package app.support;

import android.app.ActivityManager;
import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowInsetsController;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import core.AnalyticsContext;
import errors.InvalidTypeException;
import graphics.InsetValues;
import insets.InsetsControllerBase;
import measurement.AnalyticsHost;
import measurement.AnalyticsImpl;
import measurement.AnalyticsLoggers;
import measurement.AnalyticsService;
import measurement.ConsentParser;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.EventRecorder;
import measurement.Logger;
import measurement.ParsedConsent;
import measurement.SessionSettings;
import app.gms.AndroidApi;
import time.TimeSource;
import views.ContentInfoWrapper;
import views.InsetsCompat;
import views.InsetsControllerImpl;
import events.EventLogger;
import measurement.InstanceFactory;
import views.ContentInfoBuilder;
import views.ContentInfoSource;
import views.InsetsListener;

/** Library internals that R8 merged into MultiDelegate; kept verbatim, out of the build. */
final class MultiDelegateLibraryParts {

   public static MultiDelegate fromText(String string)
   {
      // Only a one-character string is parsed. Null, empty or longer text, such as a two-character
      // string, falls back to UNINITIALIZED.
      ParsedConsent consent = !TextUtils.isEmpty(string) && string.length() <= 1 ? ConsentParser.fromChar(string.charAt(0)) : ParsedConsent.UNINITIALIZED;
      return new MultiDelegate(18, consent);
   }

   public void startSession(long sessionId)
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      if (impl.isReady())
      {
         SessionSettings settings = impl.sessionSettings;
         AnalyticsImpl.checkSessionSettings(settings);
         // The given id also serves as the session start time, and the same value is later passed
         // as the timestamp of each event.
         settings.sessionStartTime.set(sessionId);
         
         // getClass() on the clock throws NullPointerException if there is no clock; its result is
         // unused.
         impl.clock.getClass();
         // This elapsed-realtime reading is only logged, never stored.
         long systemTime = SystemClock.elapsedRealtime();
         
         AnalyticsLoggers loggers = impl.loggers;
         AnalyticsImpl.checkLoggers(loggers);
         loggers.sessionLogger.logWithValue(systemTime, "Session started, time");
         
         // The session index is the id divided by 1000 with truncation, so an id of 12345 gives
         // 12.
         long sessionIndex = sessionId / 1000;
         EventRecorder eventRecorder = impl.eventRecorder;
         AnalyticsImpl.checkEventRecorder(eventRecorder);
         // The index is logged under "_sid" before it is stored in the settings, and the "_s"
         // event then carries it again in a bundle.
         eventRecorder.logEventWithId(sessionId, Long.valueOf(sessionIndex), "auto", "_sid");
         
         AnalyticsImpl.checkSessionSettings(settings);
         settings.sessionId.set(sessionIndex);
         // sessionOpen is cleared once a session begins. updateSession and checkForeground set it
         // back to true when the old session has expired.
         settings.sessionOpen.set(false);
         
         Bundle bundle = new Bundle();
         bundle.putLong("_sid", sessionIndex);
         AnalyticsImpl.checkEventRecorder(eventRecorder);
         eventRecorder.logEventWithParams(sessionId, bundle, "auto", "_s");
         
         // A referrer event is logged only when the settings hold a non-empty referrer.
         String referrer = settings.referrer.get();
         if (!TextUtils.isEmpty(referrer))
         {
            Bundle referrerBundle = new Bundle();
            referrerBundle.putString("_ffr", referrer);
            AnalyticsImpl.checkEventRecorder(eventRecorder);
            eventRecorder.logEventWithParams(sessionId, referrerBundle, "auto", "_ssr");
         }
      }
   }

   /**
    * Needs value to be the consent EnumMap; a later put for the same ConsentType replaces the
    * earlier status.
    */
   public void setStatus(ConsentType type, ConsentStatus status)
   {
      ((EnumMap<ConsentType, ConsentStatus>) value).put(type, status);
   }

   @Override
   public void onEvent(String origin, String name, Bundle bundle)
   {
      EventRecorder eventRecorder = (EventRecorder) value;
      // Only calls with a null or empty origin are recorded, as an "_err" event stamped with
      // wall-clock time; any named origin throws IllegalStateException.
      if (TextUtils.isEmpty(origin))
      {
         AnalyticsImpl analyticsImpl = (AnalyticsImpl) eventRecorder.impl;
         analyticsImpl.clock.getClass();
         eventRecorder.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
      }
      else
      {
         eventRecorder.getClass();
         throw new IllegalStateException("Unexpected call on client side");
      }
   }

   @Override
   public ClipData getClip()
   {
      // These getters read the wrapped ContentInfo directly, so they need value set by the
      // ContentInfo constructor.
      return ((ContentInfo) value).getClip();
   }

   @Override
   public ContentInfoWrapper build()
   {
      // Builds the platform ContentInfo from the builder of a type-12 instance and wraps it in a
      // new type-13 instance, which then answers getClip, getFlags and getSource.
      return new ContentInfoWrapper(new MultiDelegate((ContentInfo) ((ContentInfo.Builder) value).build()));
   }

   @Override
   public int getFlags()
   {
      return ((ContentInfo) value).getFlags();
   }

   @Override
   public ContentInfo getContentInfo()
   {
      return (ContentInfo) value;
   }

   @Override
   public void setLinkUri(Uri uri)
   {
      // setLinkUri, setExtras and setFlags all go through AndroidApi on the builder held by a
      // type-12 instance.
      AndroidApi.setContentLinkUri((ContentInfo.Builder) value, uri);
   }

   @Override
   public int getSource()
   {
      return ((ContentInfo) value).getSource();
   }

   @Override
   @SuppressWarnings("unchecked")
   public Object create()
   {
      // Type 6 holds a no-argument Constructor and returns a new instance from it. Every other
      // type treats value as a generic Type and returns an empty EnumSet of its element enum.
      switch (type)
      {
      case 6:
         Constructor<?> constructor = (Constructor<?>) value;
         try
         {
            // A null argument array is accepted by Constructor.newInstance when the constructor
            // takes no parameters.
            return constructor.newInstance((Object[]) null);
         }
         catch (InstantiationException e)
         {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
         }
         catch (InvocationTargetException e)
         {
            // The exception thrown inside the constructor is unwrapped, so the RuntimeException
            // carries the real cause rather than the reflection wrapper.
            Throwable cause = e.getTargetException();
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", cause);
         }
         catch (IllegalAccessException e)
         {
            // Unlike the other two failures, an access failure is raised as AssertionError instead
            // of being wrapped in RuntimeException.
            throw new AssertionError(e);
         }
      default:
         Type elementType = (Type) value;
         // A Type for EnumSet<ConsentType> yields EnumSet.noneOf(ConsentType.class). A raw class,
         // or a type argument that is not a Class, throws InvalidTypeException.
         if (!(elementType instanceof ParameterizedType))
            throw new InvalidTypeException("Invalid EnumSet type: " + elementType.toString());
         Type elementTypeArgument = ((ParameterizedType) elementType).getActualTypeArguments()[0];
         if (!(elementTypeArgument instanceof Class<?>))
            throw new InvalidTypeException("Invalid EnumSet type: " + elementType.toString());
         return EnumSet.noneOf((Class) elementTypeArgument);
      }
   }

   public MultiDelegate(WindowInsetsController windowInsetsController)
   {
      this.type = 16;
      // The impl is built without a view, and the existing controller is assigned afterwards.
      InsetsControllerImpl insetsControllerImpl = new InsetsControllerImpl(null);
      insetsControllerImpl.controller = windowInsetsController;
      value = insetsControllerImpl;
   }

   @Override
   public void setExtras(Bundle extras)
   {
      AndroidApi.setContentExtras((ContentInfo.Builder) value, extras);
   }

   @Override
   public String toString()
   {
      switch (type)
      {
      case 13:
         return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
      case 17:
         // The text starts with "1" and then appends one status code for each ConsentType, in
         // declaration order. A type missing from the map writes UNSET's code.
         StringBuilder stringBuilder = new StringBuilder("1");
         for (ConsentType type : ConsentType.values())
         {
            ConsentStatus status = ((EnumMap<ConsentType, ConsentStatus>) value).get(type);
            if (status == null)
               status = ConsentStatus.UNSET;
            stringBuilder.append(status.getCode());
         }
         return stringBuilder.toString();
      default:
         // Every type other than 13 and 17 uses Object.toString.
         return super.toString();
      }
   }

   public MultiDelegate(DidgahAuthenticatorActivity authenticatorActivity, GestureDetector.SimpleOnGestureListener gestureListener)
   {
      this.type = 14;
      // With a null Handler, the GestureDetector uses the Looper of the calling thread, so it must
      // be created on a thread that has one.
      value = new GestureDetector(authenticatorActivity, gestureListener, null);
   }

   @Override
   public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets)
   {
      FloatingToolbarLayout toolbarLayout = (FloatingToolbarLayout) value;
      boolean layoutEnabled = toolbarLayout.p;
      
      // The insets are returned unchanged in every case, so later listeners see them exactly as
      // they were received.
      if (layoutEnabled || toolbarLayout.r || toolbarLayout.q || toolbarLayout.s)
      {
         // The mask combines three inset type bits. Each edge of the result is copied into its own
         // field of the layout before a() runs.
         InsetValues systemBarsInset = insets.impl.getInsets(7 | 8 | 128);
         toolbarLayout.u = systemBarsInset.bottom;
         toolbarLayout.v = systemBarsInset.top;
         toolbarLayout.x = systemBarsInset.right;
         toolbarLayout.w = systemBarsInset.left;
         toolbarLayout.a();
      }
      return insets;
   }

   @Override
   public void setFlags(int flags)
   {
      AndroidApi.setContentFlags((ContentInfo.Builder) value, flags);
   }

   public void checkForeground()
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      SessionSettings settings = impl.sessionSettings;
      AnalyticsImpl.checkSessionSettings(settings);
      TimeSource clock = impl.clock;
      clock.getClass();
      // Expiry is checked against the current wall-clock time. On expiry the session is marked
      // open, but a new one starts only when the process reports foreground importance.
      if (settings.isExpired(System.currentTimeMillis()))
      {
         SessionSettings settings2 = impl.sessionSettings;
         AnalyticsImpl.checkSessionSettings(settings2);
         settings2.sessionOpen.set(true);
         ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
         // getMyMemoryState fills the supplied info for the calling process. A background process
         // leaves sessionOpen true without starting a session, so a later updateSession starts it.
         ActivityManager.getMyMemoryState(appProcessInfo);
         if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
         {
            AnalyticsLoggers loggers = impl.loggers;
            AnalyticsImpl.checkLoggers(loggers);
            loggers.sessionLogger.log("Detected application was in foreground");
            clock.getClass();
            startSession(System.currentTimeMillis());
         }
      }
   }

   public void logEvent(int type, String eventName, List<Object> arguments, boolean isError, boolean isWarning)
   {
      AnalyticsContext context = (AnalyticsHost) value;
      
      Logger logger;
      // type is 1-based. 1 selects the init logger, 4 the session logger, 2 and 5 choose by the
      // error and warning flags, and 3 or any other value uses the default logger.
      switch (type - 1)
      {
      case 0:
         AnalyticsLoggers loggers = ((AnalyticsImpl) context.impl).loggers;
         AnalyticsImpl.checkLoggers(loggers);
         logger = loggers.initLogger;
         break;
      case 1:
         // isError is checked first, so when both flags are set isWarning is ignored; the same
         // order holds for type 5.
         if (isError)
         {
            AnalyticsLoggers loggers2 = ((AnalyticsImpl) context.impl).loggers;
            AnalyticsImpl.checkLoggers(loggers2);
            logger = loggers2.debugLogger;
         }
         else
         {
            if (!isWarning)
            {
               AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
               AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
               AnalyticsImpl.checkLoggers(loggers4);
               logger = loggers4.warnLogger;
               break;
            }
            
            AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
            AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
            AnalyticsImpl.checkLoggers(loggers4);
            logger = loggers4.infoLogger;
         }
         break;
      case 3:
         AnalyticsImpl analyticsImpl = (AnalyticsImpl) context.impl;
         AnalyticsLoggers loggers3 = analyticsImpl.loggers;
         AnalyticsImpl.checkLoggers(loggers3);
         logger = loggers3.sessionLogger;
         break;
      case 4:
         if (isError)
         {
            AnalyticsLoggers loggers2 = ((AnalyticsImpl) context.impl).loggers;
            AnalyticsImpl.checkLoggers(loggers2);
            logger = loggers2.errorLogger;
         }
         else
         {
            if (!isWarning)
            {
               AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
               AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
               AnalyticsImpl.checkLoggers(loggers4);
               logger = loggers4.warningLogger;
               break;
            }
            
            AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
            AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
            AnalyticsImpl.checkLoggers(loggers4);
            logger = loggers4.verboseLogger;
         }
         break;
      default:
         AnalyticsImpl analyticsImpl2 = (AnalyticsImpl) context.impl;
         AnalyticsLoggers loggers5 = analyticsImpl2.loggers;
         AnalyticsImpl.checkLoggers(loggers5);
         logger = loggers5.defaultLogger;
         break;
      }
      
      // Up to three arguments reach the logger. An empty list, or one with more than three
      // entries, logs only the name and drops the arguments; two arguments call
      // logWithTwoValues(a0, a1, eventName).
      switch (arguments.size())
      {
      case 1:
         logger.logWithValue(arguments.get(0), eventName);
         break;
      case 2:
         logger.logWithTwoValues(arguments.get(0), arguments.get(1), eventName);
         break;
      case 3:
         logger.logWithValues(eventName, arguments.get(0), arguments.get(1), arguments.get(2));
         break;
      default:
         logger.log(eventName);
         break;
      }
   }

   public MultiDelegate(EnumMap<ConsentType, ConsentStatus> consents)
   {
      type = 17;
      // The entries are copied into a fresh EnumMap, so later changes to the argument map do not
      // reach this instance.
      EnumMap<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
      value = map;
      map.putAll(consents);
   }

   public MultiDelegate(View v)
   {
      this.type = 16;
      // On API 30 and above the controller is built around the view; below that a base controller
      // is used instead.
      if (Build.VERSION.SDK_INT >= 30)
      {
         InsetsControllerImpl insetsControllerImpl = new InsetsControllerImpl(v);
         insetsControllerImpl.view = v;
         value = insetsControllerImpl;
      }
      else
      {
         InsetsControllerBase baseInsetsController = new InsetsControllerBase(v);
         value = baseInsetsController;
      }
   }

   public MultiDelegate(ClipData clip, int source)
   {
      type = 12;
      // The builder held here is what build, setExtras, setFlags and setLinkUri operate on.
      value = AndroidApi.createContentInfoBuilder(clip, source);
   }

   public void updateSession(long sessionId)
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      service.verifyState();
      
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      SessionSettings currentSession = impl.sessionSettings;
      
      AnalyticsImpl.checkSessionSettings(currentSession);
      // Unlike checkForeground, expiry is tested against the given id, and the start time below is
      // stored even when no new session starts.
      if (currentSession.isExpired(sessionId))
      {
         AnalyticsImpl.checkSessionSettings(currentSession);
         currentSession.sessionOpen.set(true);
         // An expired session is ended through the scheduler before the new start time is written.
         impl.getScheduler().endSession();
      }
      
      AnalyticsImpl.checkSessionSettings(currentSession);
      currentSession.sessionStartTime.set(sessionId);
      
      // sessionOpen may already be true from an earlier checkForeground, so a session can start
      // here even when this call found no expiry.
      if (currentSession.sessionOpen.get())
         startSession(sessionId);
   }

   public void setStatusFromCode(ConsentType type, int code)
   {
      ConsentStatus resolvedStatus;
      // 0 and -20 both map to API. Any other code, such as 10, stores UNSET rather than throwing.
      switch (code)
      {
      case -30:
         resolvedStatus = ConsentStatus.TCF;
         break;
      case -20:
         resolvedStatus = ConsentStatus.API;
         break;
      case -10:
         resolvedStatus = ConsentStatus.MANIFEST;
         break;
      case 0:
         resolvedStatus = ConsentStatus.API;
         break;
      case 30:
         resolvedStatus = ConsentStatus.INITIALIZATION;
         break;
      default:
         resolvedStatus = ConsentStatus.UNSET;
         break;
      }
      ((EnumMap<ConsentType, ConsentStatus>) value).put(type, resolvedStatus);
   }

   public MultiDelegate(int type)
   {
      this.type = type;
      Object obj = null;
      // Only type 17 gets an empty consent map. Type 4 returns before the assignment and every
      // other type assigns null, so in both cases value stays null.
      switch (type)
      {
      case 4:
         return;
      case 17:
         obj = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);
         break;
      }
      this.value = obj;
   }

   public MultiDelegate(ContentInfo info)
   {
      type = 13;
      // getClass() throws NullPointerException at once if info is null, instead of a later call
      // failing.
      info.getClass();
      value = (ContentInfo) info;
   }
}
