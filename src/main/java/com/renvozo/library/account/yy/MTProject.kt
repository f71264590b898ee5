/*
 * Holds a project name and app key; source defaults to "yy".
 */
package com.renvozo.library.account.yy

class MTProject(val projectName: String, val appKey: String) {

    var source = "yy"

    fun setSource(source: String): MTProject {
        this.source = source
        return this
    }

}
