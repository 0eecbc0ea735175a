package com.tornetia.easycurrency.data.model

/**
 * A currency identified by its ISO code, with an optional description.
 */
class Currency {
    /**
     * USD, EUR, ...
     */
    lateinit var id: String

    /**
     * US Dollar, Euros, ...
     */
    var description: String? = null

    var isFavorite: Boolean = false

    var clickTimeStamp: Long = 0

    /**
     * Leaves id unset; equals, hashCode or reading id before assignment throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    constructor(id: String, description: String?) {
        this.id = id
        this.description = description
    }

    /**
     * Only id counts, so favorite flag and click time never affect set or map lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Currency

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
