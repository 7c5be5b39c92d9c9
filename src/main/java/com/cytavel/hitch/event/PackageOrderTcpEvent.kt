/*
 * Wraps a required, non-null HitchPackageOrderTcpEvent payload as its only field.
 */
package com.cytavel.hitch.event

class PackageOrderTcpEvent(var hitchPackageOrderTcpEvent: HitchPackageOrderTcpEvent)
