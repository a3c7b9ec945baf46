// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

/** Any Facebook ad that a listener hears from. */
public interface Ad {
}
