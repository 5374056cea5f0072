// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): a location handed to the SDK.
package com.bytedance.msdk.api.v2;

public class GMLocation {
}
