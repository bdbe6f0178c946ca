/*
 * Empty PlaceholderServiceApi implementation with no members, annotated ServiceImpl.
 */
package app.core.cache.service;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.base.sdk.api.spi.PlaceholderServiceApi;

@ServiceImpl
public class PlaceholderService implements PlaceholderServiceApi {
}
