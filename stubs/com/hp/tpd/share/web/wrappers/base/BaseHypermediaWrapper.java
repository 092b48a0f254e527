// Stand-in for the console framework's hypermedia wrapper base (outside code, not available): the base of
// resources that are not devices.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

public class BaseHypermediaWrapper implements BaseHypermedia {
}
