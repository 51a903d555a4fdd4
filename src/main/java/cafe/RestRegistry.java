/*
 * Maps REST service bean names to the catalog entries and packages they come from, then builds
 * client service objects by name through reflection. When the class loads, a static block fills a
 * table of five catalog entries and their packages and then scans each package for subclasses of
 * AbstractService. That scan fills a name-to-catalog map that every instance shares. An instance
 * keeps the ConsumerService it was given and uses it to get the RestClient for a catalog entry,
 * which it passes into the service class's constructor.
 */
package cafe;

import com.vmware.cafe.consumer.ConsumerService;
import com.vmware.vcac.platform.data.services.RegistryCatalog;
import com.vmware.vcac.platform.rest.client.RestClient;
import com.vmware.vcac.platform.rest.client.services.AbstractService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.type.filter.AssignableTypeFilter;

public class RestRegistry {
  private final ConsumerService consumerService;
  private final Method executionMethod;
  /**
   * Catalog entry to Java package to scan; must be filled before the scan below reads it.
   */
  private static final Map<RegistryCatalog, String> packages = new HashMap<RegistryCatalog, String>();
  /**
   * Bean name to catalog entry, filled once by the static scan and only read afterwards.
   */
  private static final Map<String, RegistryCatalog> restServices = new HashMap<String, RegistryCatalog>();

  static {
    packages.put(RegistryCatalog.CATALOG_SERVICE, "com.vmware.vcac.catalog.rest.client.service.impl");
    packages.put(RegistryCatalog.WORK_ITEM_SERVICE, "com.vmware.vcac.core.workitem.rest.client.service");
    packages.put(RegistryCatalog.AUTHORIZATION_SERVICE, "com.vmware.vcac.authorization.rest.client.service");
    packages.put(RegistryCatalog.AUTHENTICATION_SERVICE, "com.vmware.vcac.authentication.rest.client.service");
    packages.put(RegistryCatalog.APPROVAL_SERVICE, "com.vmware.vcac.core.approvals.rest.client.service.impl");
    scanForRestServices();
  }

  public RestRegistry(ConsumerService consumerService) {
    this.consumerService = consumerService;
    try {
      // The method is looked up reflectively by name once per instance; if it is missing,
      // construction fails at once with a RuntimeException wrapping the lookup error.
      executionMethod = consumerService.getClass().getMethod("getRestClientByEndPointType", RegistryCatalog.class);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * An unknown name gives a null catalog entry and a null package, so the class name becomes
   * "null.X" and Class.forName throws ClassNotFoundException. Each call builds a new service
   * object.
   */
  public AbstractService service(String beanName) throws Exception {
    RegistryCatalog registry = restServices.get(beanName);
    String pckg = packages.get(registry);
    // The bean name is the decapitalized simple class name of the service.
    Class<?> serviceClass = Class.forName(pckg + "." + StringUtils.capitalize(beanName));
    // The service class must have a public constructor taking a single RestClient.
    Constructor<?> ctor = serviceClass.getConstructor(RestClient.class);
    RestClient restClient = (RestClient) executionMethod.invoke(consumerService, registry);
    return (AbstractService) ctor.newInstance(restClient);
  }

  public String docs() {
    StringBuilder sb = new StringBuilder();
    sb.append("\n*******************************************************************************\n");
    sb.append("  - service('serviceName') - initialize a given rest service. Ex: service('tenantService')\n");
    sb.append("\n");
    sb.append("  --- List of available services: ---.\n\n");
    // The TreeMap sorts the groups by the catalog key's natural ordering; names inside a group
    // keep HashMap iteration order, which is unspecified.
    Map<RegistryCatalog, Collection<String>> orderedServices = new TreeMap<RegistryCatalog, Collection<String>>();
    for (Map.Entry<String, RegistryCatalog> entry : restServices.entrySet()) {
      RegistryCatalog registry = entry.getValue();
      String serviceBean = entry.getKey();
      Collection<String> services = orderedServices.get(registry);
      if (services == null) {
        services = new ArrayList<String>();
        orderedServices.put(registry, services);
      }
      services.add(serviceBean);
    }
    for (Map.Entry<RegistryCatalog, Collection<String>> entry : orderedServices.entrySet()) {
      sb.append("  ");
      sb.append(entry.getKey());
      sb.append(":\n");
      for (String serviceBean : entry.getValue()) {
        sb.append("  - ");
        sb.append(serviceBean);
        sb.append("\n");
      }
      sb.append("\n");
    }
    sb.append("*******************************************************************************\n");
    return sb.toString();
  }

  private static void scanForRestServices() {
    for (Map.Entry<RegistryCatalog, String> entry : packages.entrySet()) {
      // A new registry and scanner for each package keep each package's bean names separate, so
      // every found name is paired with the right catalog entry.
      BeanDefinitionRegistry bdr = new SimpleBeanDefinitionRegistry();
      ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(bdr);
      scanner.addIncludeFilter(new AssignableTypeFilter(AbstractService.class));
      RegistryCatalog registry = entry.getKey();
      String pckg = entry.getValue();
      scanner.scan(pckg);
      for (String bean : bdr.getBeanDefinitionNames()) {
        // Only beans whose names end in "Service" are kept; if two packages give the same name,
        // the one scanned later replaces the earlier.
        if (bean.endsWith("Service")) {
          restServices.put(bean, registry);
        }
      }
    }
  }
}
