/*
 * Supplies the JAX-RS JSON reader and writer for application/json, using the mapper from
 * ObjectMapperFactory after configuring it and registering PlatformJacksonModule.
 */
package renretia.social.provider.platform.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.google.inject.Singleton;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import renretia.util.DateUtils;
import renretia.util.ObjectMapperFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
@Singleton
public class PlatformJsonResolver extends JacksonJaxbJsonProvider {

    public PlatformJsonResolver() {
        ObjectMapper mapper = ObjectMapperFactory.get();
        // Lets a single JSON value be read where an array is expected, so "x" becomes a
        // one-element array.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // Fields whose value is null are left out of the output.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setDateFormat(DateUtils.getDateFormatInUTC());
        // Registering the module makes Annotation, SavedQuery and Topic ids come out as strings.
        mapper.registerModule(new PlatformJacksonModule());
        setMapper(mapper);
    }

}
