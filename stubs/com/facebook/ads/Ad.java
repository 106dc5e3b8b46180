// Stand-in for the Facebook Audience Network SDK: the common type of an ad passed to listeners.
package com.facebook.ads;

public interface Ad {
}
