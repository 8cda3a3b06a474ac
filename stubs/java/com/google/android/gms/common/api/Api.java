// Stand-in for Google Play services' Api (no registry serves Play services): names an API that a GoogleApiClient adds.
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
