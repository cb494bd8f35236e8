// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, implemented by generated proxies.
package io.realm.internal

import io.realm.ProxyState

interface RealmObjectProxy {
    fun `realm$injectObjectContext`()

    fun `realmGet$proxyState`(): ProxyState<*>
}
