package com.pelvivia.permission;

import a.f_2;

/**
 * Fluent API: set callbacks first, then call request, which starts the check at once.
 */
public interface PermissionBuilder {

    void request(String... permissions);

    PermissionBuilder granted(a.c.a.b<? super PermissionResult, f_2> granted);

    PermissionBuilder denied(a.c.a.b<? super PermissionResult, f_2> denied);

}
