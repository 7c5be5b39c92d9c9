/*
 * Keeps one shared registry of per-business server environments, each built for the current
 * environment type. Callers reach the singleton through getInstance and usually call init with an
 * env type, which builds an environment for every BizTypeEnum entry. After that they ask
 * getEnvironment or getApiUrl for a biz type. getEnvironment looks in the environments map first,
 * then asks UpdateGateWayEnvManager, and finally falls back to createEnvironment, which matches
 * the biz type against the enum and caches what it builds. Each environment is constructed with
 * the envType in force at that moment, and changing envType later does not rebuild the ones
 * already in the map.
 */
package com.cytavel.gateway;

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment;
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.FinallyApiUrlKt;
import com.cytavel.gateway.enviroment.bike.BikeEnvironment;
import com.cytavel.gateway.enviroment.bus.BusEnvironment;
import com.cytavel.gateway.enviroment.changebattery.CBEnvironment;
import com.cytavel.gateway.enviroment.ebike.EBikeEnvironment;
import com.cytavel.gateway.enviroment.ebike.EBikeH5Environment;
import com.cytavel.gateway.enviroment.ecotaxi.EcoTaxiEnvironment;
import com.cytavel.gateway.enviroment.evehicle.EVehicleEnvironment;
import com.cytavel.gateway.enviroment.finance.FinanceApiEnvironment;
import com.cytavel.gateway.enviroment.finance.FinanceEnvironment;
import com.cytavel.gateway.enviroment.galileo.GalileoEnvironment;
import com.cytavel.gateway.enviroment.hitch.HitchEnvironment;
import com.cytavel.gateway.enviroment.hitchregister.HitchRegisterEnvironment;
import com.cytavel.gateway.enviroment.life.LifeEnvironment;
import com.cytavel.gateway.enviroment.location.LocationEnvironment;
import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment;
import com.cytavel.gateway.enviroment.mobileconfig.CarRentalEnvironment;
import com.cytavel.gateway.enviroment.moments.MomentsEnvironment;
import com.cytavel.gateway.enviroment.pet.HelloPetEnvironment;
import com.cytavel.gateway.enviroment.pet.HelloPurrEnvironment;
import com.cytavel.gateway.enviroment.pet.HelloPurrPfEnvironment;
import com.cytavel.gateway.enviroment.platform.UserPlatEnvironment;
import com.cytavel.gateway.enviroment.robotaxi.RobotaxiEnvironment;
import com.cytavel.gateway.enviroment.station.StationEnvironment;
import com.cytavel.gateway.enviroment.switchpowerasync.SwitchPowerAsyncEnvironment;
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment;
import com.cytavel.gateway.enviroment.trade.TradeEnvironment;

import java.util.HashMap;

public class EnvironmentManger {

    /**
     * Starts as "pro" and changes only through setEnv, which init calls; every environment
     * constructed afterwards receives the new value.
     */
    public String envType = "pro";//环境类型

    /**
     * Cache keyed by the biz type string exactly as the caller passed it. createEnvironment
     * matches case-insensitively, but lookups here are case-sensitive. After init stores the
     * enum's spelling, a request spelled in another letter case misses the cache, goes through the
     * fallback path and adds a second entry under that spelling.
     */
    public HashMap<String,AbstractBaseServerEnvironment> environments = new HashMap<String,AbstractBaseServerEnvironment>();

    /**
     * Private, so the holder's instance is the only manager that exists.
     */
    private EnvironmentManger(){}

    /**
     * Lazy holder singleton. The JVM initializes this nested class, and so builds the manager, on
     * first use, and class initialization runs only once even with concurrent callers.
     */
    public static class OrderManagerHolder {
        public final static EnvironmentManger instance = new EnvironmentManger();
        public static EnvironmentManger getInstance(){
            return instance;
        }

        private OrderManagerHolder(){}
    }

    /**
     * Delegates to the holder, so the first call here is what creates the manager.
     */
    public static EnvironmentManger getInstance(){
        return OrderManagerHolder.getInstance();
    }

    /**
     * Builds a fresh environment on every call and stores it under the caller's key, replacing any
     * earlier entry there. Branches are tried in order with equalsIgnoreCase, so any letter case
     * of an enum biz type selects the same class. The new environment receives the current
     * envType.
     */
    public final AbstractBaseServerEnvironment createEnvironment(String bizType){
        if(BizTypeEnum.GALILEO.getBizType().equalsIgnoreCase(bizType)) {
            AbstractBaseServerEnvironment environment = new GalileoEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.SWITCHPOWERASYNC.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new SwitchPowerAsyncEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.PLATFORM.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new UserPlatEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.MARKETING.getBizType().equalsIgnoreCase(bizType)) {
            AbstractBaseServerEnvironment environment = new MarketingEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.BUS.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new BusEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.MOMENTS.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new MomentsEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.PET.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new HelloPetEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.PURR.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new HelloPurrEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.PURRPF.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new HelloPurrPfEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.EVEHICLE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new EVehicleEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.SWITCHPOWER.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new CBEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.BIKE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new BikeEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.TAXI.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new TaxiEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.ECOTAXI.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new EcoTaxiEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.ROBOTAXI.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new RobotaxiEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.STATION.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new StationEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.HICTHREGISTERGW.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new HitchRegisterEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.HITCH.getBizType().equalsIgnoreCase(bizType) || BizTypeEnum.HITCH_MODULE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new HitchEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.EBIKE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new EBikeEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.FINANCE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new FinanceEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.FINANCE_API.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new FinanceApiEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.TRADE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new TradeEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.LOCATION.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new LocationEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.LIFE.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new LifeEnvironment(envType);
       	 	environments.put(bizType, environment);
            return environment;
        }else if(BizTypeEnum.RENTCAR.getBizType().equalsIgnoreCase(bizType)){
            AbstractBaseServerEnvironment environment = new CarRentalEnvironment(envType);
            environments.put(bizType, environment);
            return environment;
        }
 
        // No branch matched. A UserPlatEnvironment is returned but not cached, so getEnvironment
        // builds a new one on every call for such a type unless UpdateGateWayEnvManager supplies
        // one.
        return new UserPlatEnvironment(envType);
    }

    /**
     * When getBizTypeTag gives an empty tag, the URL comes from the environment resolved by
     * getEnvironment, which may build and cache one. A non-empty tag hands the whole URL to
     * FetchManager, and the environments map is not consulted.
     */
    public String getApiUrl(String bizType) {
        if(FinallyApiUrlKt.getBizTypeTag(bizType).isEmpty()){
        	AbstractBaseServerEnvironment mEnvironment = getEnvironment(bizType);
        	return mEnvironment.getUrl();
        }else{
        	return FetchManager.getInstance().buildUrl(bizType);
        }
    }

    /**
     * Same resolution as getEnvironment(String), including caching whatever it finds or builds.
     */
    public AbstractBaseServerEnvironment getServerEnvironment(String bizType) {
        return getEnvironment(bizType);
    }

    /**
     * The h5 pages of bizType in the current env type, built on each call; null for a biz type
     * without h5 pages of its own.
     */
    public AbstractBaseH5Environment getH5Environment(String bizType) {
        if (BizTypeEnum.EBIKE.getBizType().equalsIgnoreCase(bizType)) {
            return new EBikeH5Environment(envType);
        }
        return null;
    }

    /**
     * getEnvTag and getEnvironment() below return this same field, so the three getters are
     * interchangeable.
     */
    public String getEnv(){
        return envType;
    }

    public String getEnvTag(){
        return envType;
    }

    /** The environment type ("pro", "pre", ...) that the environments are built for. */
    public String getEnvironment(){
        return envType;
    }


    /**
     * Resolution order is cached entry, then UpdateGateWayEnvManager, then createEnvironment. The
     * map wins once it holds a key: a newer environment from UpdateGateWayEnvManager for that key
     * is not seen here until the entry is replaced, for example by init. A null from the manager
     * falls through to createEnvironment, which caches its result for known types.
     */
    public AbstractBaseServerEnvironment getEnvironment(String bizType){

        AbstractBaseServerEnvironment environment = null;
        if(environments.get(bizType) != null){
            environment = environments.get(bizType);
            return environment;
        }


        // Whatever the update manager returns is cached under the caller's spelling. Later calls
        // with that spelling never ask the manager again.
        environment = UpdateGateWayEnvManager.getInstance().getEnvironment(bizType);
        if(environment != null){
            environments.put(bizType, environment);
            return environment;
        }else{
            return createEnvironment(bizType);
        }

    }

    /**
     * setEnv must run before the loop so that every environment built here gets the new type. The
     * loop rebuilds the entry for each enum biz type that createEnvironment recognizes,
     * overwriting cached ones, including those that came from UpdateGateWayEnvManager. Keys stored
     * under another spelling stay in the map with the env type they were built with.
     */
    public void init(String envType){
        setEnv(envType);
        BizTypeEnum[] enums = BizTypeEnum.values();
        for(BizTypeEnum bizTypeEnum : enums){
            createEnvironment(bizTypeEnum.getBizType());
        }
    }

    /**
     * Changes only the field. Environments already cached keep the type they were built with until
     * init or createEnvironment rebuilds them. Example: after init("pre"), setEnv("pro") still
     * leaves the "pre" environments in the map.
     */
    public void setEnv(String envType){

        this.envType = envType;
    }
}
