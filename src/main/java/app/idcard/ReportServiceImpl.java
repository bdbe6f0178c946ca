package app.idcard;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.net.util.registry.model.AdSourceRequest;

@ServiceImpl
public class ReportServiceImpl implements AdSourceRequest {
}
