// Stand-in for the console framework's hypermedia link annotation (outside code, not available): marks a
// method isXxxEnabled(UriInfo, String sessionToken) whose false answer disables the link with this rel and
// HTTP method.
package com.hp.tpd.share.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HypermediaLinkDisabler {

    String rel();

    String method();
}
