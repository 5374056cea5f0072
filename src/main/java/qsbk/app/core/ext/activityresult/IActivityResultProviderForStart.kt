/*
 * Marker subtype of IActivityResultProvider that declares no additional members.
 */
package qsbk.app.core.ext.activityresult

interface IActivityResultProviderForStart : IActivityResultProvider
