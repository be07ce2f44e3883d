/*
 * Bridges to an optional account module by looking up its manager class by name through jOOR
 * reflection, so the core keeps running whether or not that module is present.
 */
package com.ss.union.game.sdk.core.base.component;

import app.common.util.log.Logger;
import org.joor.Reflect;
import org.joor.ReflectException;

public class AccountComponent {
    private final static String accountManagerClassName = "com.ss.union.game.sdk.LGAccountManager";
    private static boolean accountAvailable = false;

    public static void init() {
        try {
            // Calls the account manager's static no-argument init. A missing class or method
            // surfaces as a ReflectException, which is logged so startup continues.
            Reflect.onClass(accountManagerClassName).call("init");
        } catch (ReflectException e) {
            Logger.log("No Account component is connected...");
            e.printStackTrace();
        }
    }

    // Only a successful lookup is cached; a failed one is retried on the next call
    public static boolean isAccountAvailable() {
        if (accountAvailable) return true;
        try {
            // Resolving the class is the whole test; no method is called.
            Reflect.onClass(accountManagerClassName);
            accountAvailable = true;
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }
}
