package app.core.cache.service;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.base.sdk.api.spi.TypeToken19;

@ServiceImpl
public class PlaceholderService implements TypeToken19 {
}
