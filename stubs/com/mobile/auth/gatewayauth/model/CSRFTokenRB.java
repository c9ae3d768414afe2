// Stand-in for the carrier one-key login SDK's CSRF token answer (com.mobile.auth.gatewayauth.model):
// {"alibaba_aliqin_pns_csrf_token_response":{"result":{"code":"OK","module":{"csrf":"..."}}}}
package com.mobile.auth.gatewayauth.model;

public class CSRFTokenRB {
    private Response alibaba_aliqin_pns_csrf_token_response;

    public Response getAlibaba_aliqin_pns_csrf_token_response() {
        return alibaba_aliqin_pns_csrf_token_response;
    }

    public void setAlibaba_aliqin_pns_csrf_token_response(Response response) {
        this.alibaba_aliqin_pns_csrf_token_response = response;
    }

    public static class Response {
        private Result result;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    public static class Result {
        private String code;
        private Module module;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Module getModule() {
            return module;
        }

        public void setModule(Module module) {
            this.module = module;
        }
    }

    public static class Module {
        private String csrf;

        public String getCsrf() {
            return csrf;
        }

        public void setCsrf(String csrf) {
            this.csrf = csrf;
        }
    }
}
