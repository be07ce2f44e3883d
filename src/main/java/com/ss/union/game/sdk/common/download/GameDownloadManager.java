/*
 * Bridges to an optional download component that is reached only by reflection on a class name.
 * Each public entry looks the class up, calls its getInstance, and forwards the arguments to a
 * method of the same role; failures are logged instead of thrown. hasDownloadComponent keeps a
 * successful lookup in a static flag. bind hands the component a dynamic proxy for its status
 * listener interface, which turns each callback and its short-info object into this SDK's own
 * listener and info types.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GameDownloadManager {
  /**
   * Set once a lookup succeeds and never reset; a failed lookup leaves it false, so the next call
   * tries again.
   */
  private static boolean componentConnected = false;
  private static final String className = "com.ss.union.game.sdk.common.download.DownloadManager";

  public static boolean hasDownloadComponent() {
    if (componentConnected) {
      return true;
    }
    try {
      // onClass throws ReflectException when the class cannot be loaded, and that exception is how
      // absence is detected.
      Reflect.onClass(className);
      componentConnected = true;
      return true;
    } catch (ReflectException e) {
      return false;
    }
  }

  public static void init(Context context) {
    try {
      // Only ReflectException is caught here. The other entry points catch Throwable.
      Reflect.onClass(className).call("getInstance").call("doInit", new Object[] { context });
    } catch (ReflectException e) {
      Logger.e("No Download component is connected... exception: " + Log.getStackTraceString(e));
    }
  }

  public static void setAutoInstall(Context context, boolean isAutoInstall) {
    try {
      Reflect.onClass(className).call("getInstance").call("setAutoInstall", new Object[] { context, isAutoInstall });
    } catch (Throwable e) {
      Logger.e("No Download component is connected... exception: " + Log.getStackTraceString(e));
    }
  }

  public static void bind(Context context, long appId, String appName, String downloadUrl, String tag
      , String name, GameDownloadStatusChangeListener listener) {
    try {
      // Loading by name keeps this class free of a compile-time dependency on the component; if
      // the class is missing, the outer catch reports the failure to the listener.
      Class listenerClass =
          Class.forName("com.ss.android.download.api.download.DownloadStatusChangeListener");
      // Forwards the download component's status callbacks to the given listener.
      InvocationHandler handler = new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
          try {
            // Object methods are answered by proxy identity, so the proxy can be printed, hashed
            // and compared without reaching the listener.
            if (method.getName().equals("toString")) {
              return proxy.getClass().toString() + "@" +
                  Integer.toHexString(System.identityHashCode(proxy));
            } else if (method.getName().equals("hashCode")) {
              return System.identityHashCode(proxy);
            } else if (method.getName().equals("equals") &&
                method.getParameterTypes()[0] == Object.class) {
              return proxy == args[0];
            } else if (method.getName().equals("onIdle")) {
              if (listener != null) {
                listener.onIdle();
              }
              return null;
            } else if (method.getName().equals("onDownloadStart") && args != null
                && args.length == 2) {
              if (listener != null) {
                listener.onDownloadStart();
              }
              return null;
            } else if (method.getName().equals("onDownloadActive")) {
              // Here the arity check sits inside the branch, so a call with the wrong arity
              // returns null quietly instead of falling through to the exception below.
              if (listener != null && args != null && args.length == 2) {
                listener.onDownloadActive(parseShortInfo(args[0]), (Integer) args[1]);
              }
              return null;
            } else if (method.getName().equals("onDownloadPaused") && args != null
                && args.length == 2) {
              if (listener != null) {
                listener.onDownloadPaused(parseShortInfo(args[0]), (Integer) args[1]);
              }
              return null;
            } else if (method.getName().equals("onDownloadFailed") && args != null
                && args.length == 1) {
              if (listener != null) {
                listener.onDownloadFailed(parseShortInfo(args[0]));
              }
              return null;
            } else if (method.getName().equals("onInstalled") && args != null
                && args.length == 1) {
              if (listener != null) {
                listener.onInstalled(parseShortInfo(args[0]));
              }
              return null;
            } else if (method.getName().equals("onDownloadFinished") && args != null
                && args.length == 1) {
              if (listener != null) {
                listener.onDownloadFinished(parseShortInfo(args[0]));
              }
              return null;
            } else {
              // The exception is caught just below, so the listener sees onDownloadFailed(null)
              // and the proxy returns null.
              throw new IllegalStateException("Method not implemented: " + method);
            }
          } catch (Throwable e) {
            if (listener != null) {
              listener.onDownloadFailed(null);
            }
            Logger.e("invoke method error"
                + method.getName()
                + " exception: "
                + Log.getStackTraceString(e));
            return null;
          }
        }
      };

      Reflect.onClass(className)
          .call("getInstance")
          .call("bind",
              new Object[] {
                  context, appId, appName, downloadUrl, tag, name, Proxy.newProxyInstance(
                  GameDownloadManager.class.getClassLoader(), new Class[] { listenerClass },
                  handler)
              });
    } catch (Throwable e) {
      // Reached when the listener interface, the component or its bind call fails; the listener
      // then gets null info.
      Logger.e("No Download component is connected... exception: " + Log.getStackTraceString(e));
      if (listener != null) {
        listener.onDownloadFailed(null);
      }
    }
  }

  public static void download(Activity activity, long appId, long packageSize, long packageCode,
      long modelId, String downloadUrl,
      String appName) {
    try {
      Reflect.onClass(className)
          .call("getInstance")
          .call("download", new Object[] {
              activity, appId, packageSize, packageCode, modelId, downloadUrl, appName
          });
    } catch (Throwable e) {
      // Unlike bind, failures here are only logged and no listener is told.
      Logger.e("No Download component is connected... exception: " + Log.getStackTraceString(e));
    }
  }

  /**
   * Copies seven fields by name from the component's info object; a null input gives an empty
   * default instance, not null. A missing field throws ReflectException, which the proxy's catch
   * turns into a failure callback.
   */
  private static GameDownloadShortInfo parseShortInfo(Object shortInfo) {
    if (shortInfo != null) {
      GameDownloadShortInfo result = new GameDownloadShortInfo();
      result.id =
          (Long) Reflect.on(shortInfo).field("id").get();
      result.status =
          (Integer) Reflect.on(shortInfo).field("status").get();
      result.totalBytes =
          (Long) Reflect.on(shortInfo).field("totalBytes").get();
      result.currentBytes =
          (Long) Reflect.on(shortInfo).field("currentBytes").get();
      result.fileName =
          (String) Reflect.on(shortInfo).field("fileName").get();
      result.failStatus =
          (Integer) Reflect.on(shortInfo).field("failStatus").get();
      result.onlyWifi =
          (Boolean) Reflect.on(shortInfo).field("onlyWifi").get();
      return result;
    }
    return new GameDownloadShortInfo();
  }
}
