// Stand-in for the messenger SDK (not served): the user's consent state for the asked scopes.
package com.kakao.sdk.user.model

data class ScopeInfo(val id: Long, val scopes: List<Scope>?)

data class Scope(val id: String, val using: Boolean, val agreed: Boolean?)
