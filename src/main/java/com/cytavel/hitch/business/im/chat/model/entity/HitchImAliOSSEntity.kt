/*
 * Carries an access key pair, expiration, security token and bucket name for storage access.
 */
package com.cytavel.hitch.business.im.chat.model.entity

/**
 * Every field is nullable and defaults to null, so an empty instance can be built and absent
 * values stay null.
 */
data class HitchImAliOSSEntity(var accessKeyId: String? = null,
                               var accessKeySecret: String? = null,
                               var expiration: String? = null,
                               var securityToken: String? = null,
                               var bucketName: String? = null)
