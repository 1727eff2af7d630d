package model

/** A parcel is valid when there is no error; warnings do not count. */
data class ValidationResult(val errors: List<String>, val warnings: List<String>, val valid: Boolean)
