/*
 * Fluent builder: set per-permission granted and denied callbacks, then start a request with
 * permission names.
 */
package com.pelvivia.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PermissionBuilder {

    void request(String... permissions);

    PermissionBuilder granted(Function1<? super PermissionResult, Unit> granted);

    PermissionBuilder denied(Function1<? super PermissionResult, Unit> denied);

}
