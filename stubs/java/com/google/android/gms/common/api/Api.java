// Stand-in for Google Play services' Api (no registry serves Play services): an API that a GoogleApiClient adds.
package com.google.android.gms.common.api;

public class Api {
}
